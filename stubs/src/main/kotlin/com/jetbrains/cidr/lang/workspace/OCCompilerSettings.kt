// Stand-in for the C/C++ language core's compiler settings of a language in a resolve configuration.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.compiler.CompilerSettingsKey
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import java.io.File

interface OCCompilerSettings {
  val compilerKind: OCCompilerKind
  val compilerExecutable: File?
  val compilerWorkingDir: File?
  val compilerSwitches: CidrCompilerSwitches?
  val compilerFeatures: Map<OCCompilerFeatures.Type<*>, Any?>
  val headersSearchPaths: List<HeadersSearchPath>
  val implicitIncludes: List<VirtualFile>
  val preprocessorDefines: List<String>
  val cachingKey: CompilerSettingsKey?
}
