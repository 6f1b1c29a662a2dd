// Stand-in for the C/C++ language core's extension point that tells whether a file belongs to the project
// (`cidr.lang.fileScopeProvider`).
package com.jetbrains.cidr.lang.daemon

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface OCFileScopeProvider {
  fun getProjectSourceLocationKind(project: Project, file: VirtualFile): ProjectSourceLocationKind

  suspend fun waitGetProjectSourceLocationKind(project: Project, file: VirtualFile): ProjectSourceLocationKind?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OCFileScopeProvider> = ExtensionPointName.create("cidr.lang.fileScopeProvider")
  }
}
