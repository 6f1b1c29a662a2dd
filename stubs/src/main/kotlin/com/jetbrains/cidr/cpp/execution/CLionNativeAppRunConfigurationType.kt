// Stand-in for the C/C++ product's run configuration of a native program (type id "CLionNativeAppRunConfigurationType"
// in .idea/runConfigurations/*.xml, options PROGRAM_PATH, PROGRAM_PARAMS, WORKING_DIR).
package com.jetbrains.cidr.cpp.execution

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrCommandLineState

class CLionNativeAppRunConfigurationType : ConfigurationType {
  private val factory = object : ConfigurationFactory(this) {
    override fun createTemplateConfiguration(project: Project): RunConfiguration = Configuration(project, this)
  }

  override fun getId() = "CLionNativeAppRunConfigurationType"
  override fun getDisplayName() = "Native Application"
  override fun getConfigurationFactories() = arrayOf(factory)

  class Configuration(project: Project, factory: ConfigurationFactory) : CLionRunConfiguration<Any, Any>(project, factory, "Native Application") {
    override fun getState(executor: Executor, environment: ExecutionEnvironment) = CidrCommandLineState(environment, CLionLauncher(environment, this))
  }
}
