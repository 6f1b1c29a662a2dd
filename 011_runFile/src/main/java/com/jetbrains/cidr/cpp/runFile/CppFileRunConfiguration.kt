package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrRunConfiguration
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Runs one C/C++ source file, built on its own ([data]).
 */
class CppFileRunConfiguration(project: Project, name: String, val data: CppFileRunConfigurationData)
  : CidrRunConfiguration<CppFileBuildConfiguration, CppFileBuildTarget>(project, name) {

  /** Shows the source file the configuration builds. */
  override fun getConfigurationEditor(): SettingsEditor<CppFileRunConfiguration> = object : SettingsEditor<CppFileRunConfiguration>() {
    private val label = JLabel()
    override fun resetEditorFrom(s: CppFileRunConfiguration) { label.text = s.data.sourceFile }
    override fun applyEditorTo(s: CppFileRunConfiguration) {}
    override fun createEditor(): JComponent = label
  }
}
