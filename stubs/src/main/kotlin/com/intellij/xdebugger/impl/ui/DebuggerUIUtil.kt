// Stand-in for the host's debugger interface helpers.
package com.intellij.xdebugger.impl.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager

object DebuggerUIUtil {
  /** The session of the event's context, else the current session of its project. */
  @JvmStatic
  fun getSession(e: AnActionEvent): XDebugSession? =
    e.getData(XDebugSession.DATA_KEY) ?: e.project?.let { XDebuggerManager.getInstance(it).currentSession }
}
