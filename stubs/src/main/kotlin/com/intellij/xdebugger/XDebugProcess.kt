// Stand-in for the host's debug process of a session: its process handler and the layout of its tab.
package com.intellij.xdebugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.xdebugger.ui.XDebugTabLayouter

abstract class XDebugProcess(val session: XDebugSession) {
  abstract val processHandler: ProcessHandler

  open fun createTabLayouter(): XDebugTabLayouter = XDebugTabLayouter()

  /** Called by the host once the session is set up. */
  open fun sessionInitialized() {}

  open fun stop() {
    processHandler.destroyProcess()
  }
}
