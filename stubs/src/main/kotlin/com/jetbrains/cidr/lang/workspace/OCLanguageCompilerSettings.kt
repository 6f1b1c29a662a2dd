// Stand-in for the C/C++ language core's editable compiler settings of one language in a resolve configuration:
// the compiler and its switches are set by the project model; what the compiler reports (defines, header paths,
// features) is filled in by the compiler info cache.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.compiler.CompilerSettingsKey
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.UnknownCompilerKind
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import java.io.File

class OCLanguageCompilerSettings(val languageKind: OCLanguageKind) : OCCompilerSettings {
  override var compilerKind: OCCompilerKind = UnknownCompilerKind
    private set
  override var compilerExecutable: File? = null
    private set
  override var compilerWorkingDir: File? = null
    private set
  override var compilerSwitches: CidrCompilerSwitches? = null
    private set
  override var compilerFeatures: Map<OCCompilerFeatures.Type<*>, Any?> = emptyMap()
  override var headersSearchPaths: List<HeadersSearchPath> = emptyList()
  override var implicitIncludes: List<VirtualFile> = emptyList()
  override var preprocessorDefines: List<String> = emptyList()

  override val cachingKey: CompilerSettingsKey?
    get() = compilerExecutable?.let { CompilerSettingsKey(languageKind, compilerKind, it, compilerSwitches, preprocessorDefines, headersSearchPaths) }

  fun setCompiler(kind: OCCompilerKind, executable: File?, workingDir: File?) {
    compilerKind = kind
    compilerExecutable = executable
    compilerWorkingDir = workingDir
  }

  fun setCompilerSwitches(switches: CidrCompilerSwitches?) {
    compilerSwitches = switches
  }
}
