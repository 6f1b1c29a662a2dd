// Stand-in for the C/C++ product's state of a run: its launcher starts the process (Run), or a debug session whose
// process the launcher makes (Debug); the launcher's actions are added to the run.
package com.jetbrains.cidr.execution

import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.ui.ConsoleViewImpl
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager

open class CidrCommandLineState(environment: ExecutionEnvironment, val launcher: CidrLauncher) : CommandLineState(environment) {
  var runnerSettings: Any? = null

  override fun startProcess(): ProcessHandler = launcher.createProcess(this)

  override fun execute(executor: Executor, runner: ProgramRunner<*>): ExecutionResult {
    if (executor.id == DefaultDebugExecutor.EXECUTOR_ID) {
      val session = XDebuggerManager.getInstance(environment.project).startSession(environment, object : XDebugProcessStarter() {
        override fun start(session: XDebugSession) = launcher.createDebugProcess(this@CidrCommandLineState, session)
      })
      val handler = session.debugProcess.processHandler
      val actions = mutableListOf<AnAction>()
      val console = ConsoleViewImpl()
      launcher.collectAdditionalActions(this, handler, console, actions)
      return DefaultExecutionResult(console, handler, *actions.toTypedArray())
    }
    val result = super.execute(executor, runner)
    val actions = mutableListOf<AnAction>()
    launcher.collectAdditionalActions(this, result.processHandler!!, result.executionConsole!!, actions)
    return DefaultExecutionResult(result.executionConsole, result.processHandler, *actions.toTypedArray())
  }
}
