// Stand-in for the C/C++ product's manager of run configuration extensions: it hands a run to each registered one.
package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.workspace.OCRunConfiguration
import java.io.File

class CidrRunConfigurationExtensionsManager {
  private val extensions get() = ExtensionPointName<CidrRunConfigurationExtension>("com.intellij.cidr.runConfigurationExtension").extensionList

  fun patchCommandLineState(configuration: OCRunConfiguration, runnerSettings: Any?, environment: CPPEnvironment, projectBaseDir: File?,
                            state: CommandLineState, runnerId: String, context: ConfigurationExtensionContext) =
    extensions.forEach { it.patchCommandLineState(configuration, runnerSettings, environment, projectBaseDir, state, runnerId, context) }

  fun attachExtensionsToProcess(configuration: OCRunConfiguration, handler: ProcessHandler, environment: CPPEnvironment, runnerSettings: Any?,
                                runnerId: String, context: ConfigurationExtensionContext) =
    extensions.forEach { it.attachToProcess(configuration, handler, environment, runnerSettings, runnerId, context) }

  companion object {
    private val INSTANCE = CidrRunConfigurationExtensionsManager()
    @JvmStatic fun getInstance(): CidrRunConfigurationExtensionsManager = INSTANCE
  }
}
