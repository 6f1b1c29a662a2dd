// Stand-in for the C/C++ debugger's debug process: the project and the run parameters it debugs with. In a session, it
// starts the debugger (gdb in GDB/MI mode) of the run parameters, drives it through a GDBDriver, and runs posted commands
// on it one after another.
package com.jetbrains.cidr.execution.debugger

import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.TextConsoleBuilder
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisContext
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.cidr.execution.RunParameters
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver
import java.util.concurrent.Executors
import java.util.concurrent.Future

open class CidrDebugProcess private constructor(val project: Project, val runParameters: RunParameters, session: XDebugSession?,
                                                 val consoleBuilder: TextConsoleBuilder?) : XDebugProcess(session), NatvisContext {
  constructor(parameters: RunParameters, session: XDebugSession, consoleBuilder: TextConsoleBuilder?) : this(session.project, parameters, session, consoleBuilder)

  /** A process known by its project and parameters, outside a session (no debugger is started). */
  constructor(project: Project, parameters: RunParameters) : this(project, parameters, null, null)

  val parameters: RunParameters get() = runParameters

  final override val processHandler: ProcessHandler by lazy {
    OSProcessHandler(runParameters.debuggerDriverConfiguration.createCommandLine()).also {
      consoleBuilder?.console?.attachToProcess(it)
      it.startNotify()
    }
  }
  val driver: GDBDriver by lazy { GDBDriver(processHandler) }
  private val commands = Executors.newSingleThreadExecutor { Thread(it, "debugger commands").apply { isDaemon = true } }

  init {
    if (session != null) driver
  }

  /** Runs [command] on the driver, after the commands posted before it. */
  fun postCommand(command: (DebuggerDriver) -> Unit): Future<*> = commands.submit {
    try {
      command(driver)
    }
    catch (t: Throwable) {
      Logger.getInstance(CidrDebugProcess::class.java).warn("Debugger command failed: $t")
    }
  }

  override fun sessionInitialized() {
    postCommand { doLaunchTarget(driver) }
  }

  /** Brings the target under the debugger (after the session is set up). */
  protected open fun doLaunchTarget(driver: GDBDriver) {}

  override fun stop() {
    postCommand { runCatching { driver.executeCommand("-gdb-exit", 5) } }
    commands.shutdown()
    super.stop()
  }
}
