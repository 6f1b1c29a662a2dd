// Stand-in for the C/C++ product's GDB configuration: the environment's gdb in GDB/MI mode, with a working folder and
// environment.
package com.jetbrains.cidr.cpp.execution.debugger.backend

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriverConfiguration

open class CLionGDBDriverConfiguration(val project: Project, val environment: CPPEnvironment) : DebuggerDriverConfiguration() {
  var gdbWorkingDirectory: String? = project.basePath
  var gdbEnvironmentVars: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT

  override fun getDriverName(): String = "GDB"

  override fun createCommandLine(): GeneralCommandLine {
    // With -nx, gdb reads no .gdbinit file here, unlike the product, which loads .gdbinit files.
    val commandLine = GeneralCommandLine(environment.toolchain.debugger.gdbExecutablePath ?: "gdb", "--interpreter=mi2", "-q", "-nx")
    commandLine.withWorkDirectory(gdbWorkingDirectory)
    gdbEnvironmentVars.configureCommandLine(commandLine, true)
    return commandLine
  }

  override fun convertToEnvPath(path: String?): String? = path?.let { environment.toEnvPath(it) }
}
