/*
 * An IDE action that resets the target by sending the command stored under RESET_COMMAND on the
 * debug process handler to GDB as a console command. Both update and actionPerformed look that
 * command up from the current CIDR debug session, and the work itself is posted to the debugger's
 * command queue.
 */
package com.intellij.clion.embedded.execution.custom

import com.intellij.clion.embedded.execution.custom.RESET_COMMAND
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.intellij.xdebugger.impl.ui.DebuggerUIUtil
import com.jetbrains.cidr.execution.debugger.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver

@Suppress("ActionIsNotDecamelCase")
internal class McuResetAction: AnAction(), DumbAware {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  private fun getDebugProcess(e: AnActionEvent): CidrDebugProcess? {
    return DebuggerUIUtil.getSession(e)?.debugProcess as? CidrDebugProcess
  }

  override fun update(e: AnActionEvent) {
    val presentation = e.presentation
    val process = getDebugProcess(e)

    val resetCommand = process?.processHandler?.getUserData(RESET_COMMAND)
    // The action is disabled when the lookup gives null, which happens with no session, a non-CIDR
    // process or no stored command, and also when the command is blank.
    presentation.isEnabled = resetCommand.isNullOrBlank().not()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val debugProcess = getDebugProcess(e) ?: return
    val resetCommand = debugProcess.processHandler.getUserData(RESET_COMMAND) ?: return

    if (resetCommand.isBlank()) return

    debugProcess.postCommand { driver ->
      driver as? GDBDriver ?: return@postCommand

      driver.interruptAndExecuteConsole(resetCommand)

      // If the target is suspended after the console command, it is stepped into once; a running
      // target is left alone.
      if (driver.state == DebuggerDriver.TargetState.SUSPENDED) {
        driver.stepInto(true, true)
      }
    }
  }
}
