// Stand-in for the C/C++ language core's key of compiler settings: equal settings share conversions.
package com.jetbrains.cidr.lang.workspace.compiler

import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import java.io.File

data class CompilerSettingsKey(
  val languageKind: OCLanguageKind,
  val compilerKind: OCCompilerKind,
  val compiler: File,
  val switches: CidrCompilerSwitches?,
  val defines: List<String>,
  val headersSearchPaths: List<HeadersSearchPath>,
)
