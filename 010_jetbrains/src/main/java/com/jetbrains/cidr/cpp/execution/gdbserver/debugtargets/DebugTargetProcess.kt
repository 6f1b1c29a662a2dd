package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.ui.TextConsoleBuilder
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.ui.XDebugTabLayouter
import com.jetbrains.cidr.execution.RunParameters
import com.jetbrains.cidr.execution.debugger.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver

/**
 * The debug process of a debug target: gdb loads the symbol file, then runs the target's connection script (connect to
 * the GDB server, download, reset). Its tab has the peripheral view.
 */
class DebugTargetProcess(
  parameters: RunParameters,
  session: XDebugSession,
  consoleBuilder: TextConsoleBuilder?,
  val consoleFilters: (Project) -> Array<Any>,
  val isEmulateTerminal: Boolean,
  val debugTargetData: DebugTargetData,
  val fusData: ProcessFusData,
) : CidrDebugProcess(parameters, session, consoleBuilder) {

  init {
    processHandler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) = DebugTargetsCounterUsagesCollector.stopDebugger(fusData)
    })
  }

  override fun doLaunchTarget(driver: GDBDriver) {
    driver.executeCommand("-file-exec-and-symbols " + DebuggerDriver.stringify(debugTargetData.binaryFile.path))
    debugTargetData.connectionScript.forEach { driver.executeCommand(it) }
  }

  override fun createTabLayouter(): XDebugTabLayouter = DebugTargetTabLayouter(super.createTabLayouter(), this)
}
