// Stand-in for the C/C++ product's run configuration extensions (cidr.runConfigurationExtension): they patch a run's
// state before it starts and attach to its process.
package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.process.ProcessHandler
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.workspace.OCRunConfiguration
import java.io.File

interface CidrRunConfigurationExtension {
  fun patchCommandLineState(configuration: OCRunConfiguration, runnerSettings: Any?, environment: CPPEnvironment, projectBaseDir: File?,
                            state: CommandLineState, runnerId: String, context: ConfigurationExtensionContext) {}

  fun attachToProcess(configuration: OCRunConfiguration, handler: ProcessHandler, environment: CPPEnvironment, runnerSettings: Any?,
                      runnerId: String, context: ConfigurationExtensionContext) {}
}
