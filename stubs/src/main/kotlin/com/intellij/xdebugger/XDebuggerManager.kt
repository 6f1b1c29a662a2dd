// Stand-in for the host's debugger manager of a project: it starts debug sessions and knows the current one.
package com.intellij.xdebugger

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.project.Project

class XDebuggerManager(private val project: Project) {
  @Volatile
  var currentSession: XDebugSession? = null
    private set

  val debugSessions = mutableListOf<XDebugSession>()

  /** Starts a session whose process [starter] makes; the process is initialized and its tab laid out. */
  fun startSession(environment: ExecutionEnvironment, starter: XDebugProcessStarter): XDebugSession {
    val session = Session(project)
    val process = starter.start(session)
    session.process = process
    debugSessions += session
    currentSession = session
    process.createTabLayouter().registerAdditionalContent(session.ui)
    process.sessionInitialized()
    return session
  }

  private inner class Session(override val project: Project) : XDebugSession {
    lateinit var process: XDebugProcess
    override val ui = RunnerLayoutUi()
    override val debugProcess: XDebugProcess get() = process
    override var isStopped = false

    override fun stop() {
      if (isStopped) return
      isStopped = true
      process.stop()
      debugSessions -= this
      if (currentSession === this) currentSession = null
    }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): XDebuggerManager = project.getService(XDebuggerManager::class.java)
  }
}
