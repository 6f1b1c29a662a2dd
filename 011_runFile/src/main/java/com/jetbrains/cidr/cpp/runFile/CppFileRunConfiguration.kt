/*
 * Defines a run configuration for one C/C++ source file and its configuration type, whose factory
 * makes templates with no source file. getState throws an ExecutionException naming the source
 * file on every call. The editor only shows the source path and writes nothing back.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.ExecutionException
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrRunConfiguration
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Runs one C/C++ source file, built on its own ([data]).
 */
class CppFileRunConfiguration(project: Project, name: String, val data: CppFileRunConfigurationData)
  : CidrRunConfiguration<CppFileBuildConfiguration, CppFileBuildTarget>(project, name), RunConfiguration {

  /**
   * The factory comes from the singleton type, so every configuration of this kind shares one
   * factory instance.
   */
  override fun getFactory(): ConfigurationFactory = CppFileRunConfigurationType.factory

  /** Building and starting the file is the execution core's, which this checkout does not hold. */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState =
    throw ExecutionException("Cannot run ${data.sourceFile}: single files are not built here")

  /** Shows the source file the configuration builds. */
  override fun getConfigurationEditor(): SettingsEditor<CppFileRunConfiguration> = object : SettingsEditor<CppFileRunConfiguration>() {
    private val label = JLabel()
    // Reset copies the source path into the label.
    override fun resetEditorFrom(s: CppFileRunConfiguration) { label.text = s.data.sourceFile }
    // Applying does nothing, because the label offers nothing to edit.
    override fun applyEditorTo(s: CppFileRunConfiguration) {}
    override fun createEditor(): JComponent = label
  }
}

/** The kind of the single-file run configurations. */
object CppFileRunConfigurationType : ConfigurationType {
  val factory = object : ConfigurationFactory(this) {
    // A template is named after the display name and carries data with a null source file; its
    // other fields keep their defaults.
    override fun createTemplateConfiguration(project: Project): RunConfiguration =
      CppFileRunConfiguration(project, displayName, CppFileRunConfigurationData(null))
  }

  override fun getId() = "CppFileRunConfiguration"
  override fun getDisplayName() = "C/C++ File"
  override fun getConfigurationFactories() = arrayOf(factory)
}
