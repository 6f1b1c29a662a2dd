// Stand-in for the host's debug session: its debug process, project and the layout of its tab.
package com.intellij.xdebugger

import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.Project

interface XDebugSession {
  val debugProcess: XDebugProcess
  val project: Project
  val isStopped: Boolean
  val ui: RunnerLayoutUi
  fun stop()

  companion object {
    @JvmField val DATA_KEY: DataKey<XDebugSession> = DataKey.create("XDebugSessionTab.XDebugSession")
  }
}
