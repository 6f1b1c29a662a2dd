package com.jetbrains.cidr.cpp.runfile

/**
 * What a single-file run configuration builds: the source file, the toolchain (the default one when null), the
 * folder the build runs in (the source's folder when null) and extra compiler switches.
 */
data class CppFileRunConfigurationData(
  val sourceFile: String?,
  val toolchainName: String? = null,
  val buildDirectory: String? = null,
  val compilerSwitches: List<String> = emptyList(),
)
