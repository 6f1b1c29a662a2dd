// Stand-in for the C/C++ product's launcher of a program configuration: Run starts the program; Debug starts gdb on it.
package com.jetbrains.cidr.cpp.execution

import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.util.text.StringUtil
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.cidr.cpp.execution.debugger.backend.CLionGDBDriverConfiguration
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.CidrLauncher
import com.jetbrains.cidr.execution.TrivialRunParameters
import com.jetbrains.cidr.execution.debugger.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver
import java.io.File

open class CLionLauncher(val environment: ExecutionEnvironment, val configuration: CLionRunConfiguration<*, *>) : CidrLauncher() {
  /** The program file and the environment it runs in. */
  val runFileAndEnvironment: Pair<File, CPPEnvironment>
    get() = File(configuration.programPath) to CPPEnvironment(CPPToolchains.getInstance().defaultToolchain!!, environment.project, null)

  /**
   * Arguments are split at every space here, so a quoted argument that contains spaces is broken
   * apart, unlike the product, which parses program parameters honouring double quotes.
   */
  private fun commandLine(): GeneralCommandLine =
    GeneralCommandLine(listOf(configuration.programPath) + StringUtil.notNullize(configuration.programParameters).split(' ').filter { it.isNotBlank() })
      .withWorkDirectory(configuration.workingDirectory ?: environment.project.basePath)

  override fun createProcess(state: CommandLineState): ProcessHandler =
    OSProcessHandler(commandLine()).also { configProcessHandler(it, false, true, environment.project) }

  override fun createDebugProcess(state: CommandLineState, session: XDebugSession): XDebugProcess {
    val (file, cppEnvironment) = runFileAndEnvironment
    val parameters = TrivialRunParameters(CLionGDBDriverConfiguration(environment.project, cppEnvironment), commandLine())
    return object : CidrDebugProcess(parameters, session, state.consoleBuilder) {
      override fun doLaunchTarget(driver: GDBDriver) {
        driver.executeCommand("-file-exec-and-symbols " + DebuggerDriver.stringify(file.path))
        driver.executeCommand("-exec-run")
      }
    }
  }
}
