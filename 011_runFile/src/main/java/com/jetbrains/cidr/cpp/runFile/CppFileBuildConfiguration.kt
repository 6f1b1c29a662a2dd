package com.jetbrains.cidr.cpp.runfile

import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import com.jetbrains.cidr.lang.toolchains.CidrSwitchBuilder
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import java.io.File

/**
 * How one source file is compiled on its own: with the toolchain's C or C++ compiler, into a folder beside it.
 */
class CppFileBuildConfiguration(private val data: CppFileRunConfigurationData) : CidrBuildConfiguration {
  val sourceFile: File = File(data.sourceFile!!)

  override fun getName(): String = sourceFile.name

  val toolchainName: String? get() = data.toolchainName

  /** Only C and C++ sources (CUDA and Objective-C need more than one compiler run) are built as single files. */
  val isSupported: Boolean
    get() = OCFileTypeHelpers.getLanguageKind(sourceFile.name).let { it == null || it == CLanguageKind.C || it == CLanguageKind.CPP }

  val buildDirectory: String get() = data.buildDirectory ?: sourceFile.absoluteFile.parent

  /** The toolchain's compiler for the language: `cc` for C, `c++` for the rest, found in the environment's PATH. */
  fun getCompilerFile(environment: CPPEnvironment, languageKind: OCLanguageKind): File {
    val name = if (languageKind == CLanguageKind.C) "cc" else "c++"
    return environment.findInPath(name) ?: File(name)
  }

  fun getSwitchBuilder(compilerKind: OCCompilerKind, environment: CPPEnvironment): CidrSwitchBuilder =
    CidrSwitchBuilder().addAll(data.compilerSwitches)
}
