// Stand-in for the host's debug process of a session: its process handler and the layout of its tab.
package com.intellij.xdebugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.xdebugger.ui.XDebugTabLayouter

abstract class XDebugProcess(private val mySession: XDebugSession?) {
  val session: XDebugSession get() = mySession ?: throw IllegalStateException("${javaClass.name} is not in a debug session")

  abstract val processHandler: ProcessHandler

  open fun createTabLayouter(): XDebugTabLayouter = XDebugTabLayouter()

  /** Called by the host once the session is set up. */
  open fun sessionInitialized() {}

  open fun stop() {
    processHandler.destroyProcess()
  }
}
