package com.jetbrains.cidr.cpp.runfile

import com.jetbrains.cidr.execution.CidrBuildTarget

/**
 * The executable built from one source file. Its id is the source path, so one file has one target.
 */
class CppFileBuildTarget(val data: CppFileBuildTargetData) : CidrBuildTarget<CppFileBuildConfiguration> {
  val id: String get() = data.cppFileRunConfigurationData.sourceFile!!

  fun getBuildConfiguration(): CppFileBuildConfiguration = CppFileBuildConfiguration(data.cppFileRunConfigurationData)

  override fun getName(): String = getBuildConfiguration().name

  override fun getProjectName(): String = "SINGLE_FILE"

  override fun getBuildConfigurations(): List<CppFileBuildConfiguration> = listOf(getBuildConfiguration())

  override fun isExecutable(): Boolean = true
}
