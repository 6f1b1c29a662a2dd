// Stand-in for the protocol model of the toolset settings a C/C++ source is compiled with.
package com.jetbrains.rider.model

data class RadToolsetSettings(
  val languageKind: RadLanguageKind,
  val compilerKind: RadCompilerKind,
  val includePaths: List<String>,
  val frameworkPaths: List<String>,
  val targetArchitecture: RadTargetArchitecture,
  val coroutineMode: RadCoroutineMode,
  val implicitIncludes: List<String>,
  val languageStandard: RadLanguageStandard?,
  val predefinedMacros: List<RadMacroDefinition>,
  val languageDialect: RadLanguageDialect,
)
