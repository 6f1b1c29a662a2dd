package com.jetbrains.cidr.cpp.execution.external.run

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildConfiguration
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildConfigurationHelper
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration

/** Run configuration of a custom build target: builds the target with its external tools, then starts the executable. */
class CLionExternalRunConfiguration(project: Project, name: String)
  : CidrRunConfiguration<CLionExternalBuildConfiguration, CLionExternalBuildTarget>(project, name) {

  override fun getConfigurationEditor(): CLionExternalRunConfigurationSettingsEditor =
    CLionExternalRunConfigurationSettingsEditor(project, CLionExternalBuildConfigurationHelper(project))
}
