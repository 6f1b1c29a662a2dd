// Stand-in for the C/C++ language core's scope of explicit project sources: the C/C++ files under the content roots.
package com.jetbrains.cidr.lang.search.scopes

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.OCLanguageUtilsBase

object OCExplicitSourcesSearchScope {
  @JvmStatic
  fun isInExplicitProjectSources(index: ProjectFileIndex, file: VirtualFile): Boolean = index.isInContent(file) && OCLanguageUtilsBase.isSupported(file)

  @JvmStatic
  fun getExplicitlySpecifiedProjectSourceFiles(project: Project): List<VirtualFile> {
    val result = mutableListOf<VirtualFile>()
    fun walk(file: VirtualFile) {
      if (file.isDirectory) {
        if (!file.name.startsWith(".")) file.children.forEach(::walk)
      }
      else if (OCLanguageUtilsBase.isSupported(file)) result += file
    }
    ProjectRootManager.getInstance(project).contentRoots.forEach(::walk)
    return result
  }
}
