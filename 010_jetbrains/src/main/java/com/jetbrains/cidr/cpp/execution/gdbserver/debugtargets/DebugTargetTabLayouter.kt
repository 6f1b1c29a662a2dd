/*
 * Debug-tab layouter that keeps the wrapped layouter's extra content and adds a peripheral tab for
 * the debug target process.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.xdebugger.ui.XDebugTabLayouter
import com.jetbrains.cidr.cpp.execution.debugger.peripheralview.SvdPanel

class DebugTargetTabLayouter(private val superLayouter : XDebugTabLayouter, private val debugTargetProcess : DebugTargetProcess): XDebugTabLayouter() {
  override fun registerAdditionalContent(ui: RunnerLayoutUi) {
    superLayouter.registerAdditionalContent(ui)
    SvdPanel.registerPeripheralTab(debugTargetProcess, ui)
  }
}
