package com.jetbrains.cidr.cpp.runfile

/**
 * The build target data of a single-file run configuration.
 */
data class CppFileBuildTargetData(val cppFileRunConfigurationData: CppFileRunConfigurationData)
