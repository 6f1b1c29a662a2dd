// Stand-in for the C/C++ product's launcher of a run: it starts the process of a run and the debug process of a debug
// session, and adds its actions to the run's tab.
package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession

abstract class CidrLauncher {
  abstract fun createProcess(state: CommandLineState): ProcessHandler

  abstract fun createDebugProcess(state: CommandLineState, session: XDebugSession): XDebugProcess

  open fun collectAdditionalActions(state: CommandLineState, processHandler: ProcessHandler, console: ExecutionConsole,
                                    actions: MutableList<in AnAction>) {}

  /** Sets up a started process's handler: with [printExitCode], its exit code is printed when it ends. */
  protected fun configProcessHandler(handler: ProcessHandler, usePty: Boolean, printExitCode: Boolean, project: Project) {
    if (!printExitCode) return
    handler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        handler.notifyTextAvailable("\nProcess finished with exit code ${event.exitCode}\n", ProcessOutputTypes.SYSTEM)
      }
    })
  }
}
