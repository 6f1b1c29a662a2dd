// Stand-in for the host's layout of a debug tab: contents a debug process adds to it.
package com.intellij.xdebugger.ui

import com.intellij.execution.ui.RunnerLayoutUi

open class XDebugTabLayouter {
  open fun registerAdditionalContent(ui: RunnerLayoutUi) {}
}
