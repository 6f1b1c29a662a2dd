// Stand-in for the C/C++ language core's file-wide highlighter: the kind of a source file, as the registered file
// scope providers classify it (the first answer that is not UNKNOWN), else by the project's content roots.
package com.jetbrains.cidr.lang.daemon

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile

object OCFileWideHighlighter {
  enum class SourceFileKind {
    PROJECT_SOURCE, OUT_OF_PROJECT, UNKNOWN;

    fun isOutOfProject(): Boolean = this == OUT_OF_PROJECT
  }

  @JvmStatic
  fun getSourceFileKind(project: Project, file: VirtualFile): SourceFileKind = runReadAction {
    val kind = OCFileScopeProvider.EP_NAME.extensionList.asSequence()
      .map { it.getProjectSourceLocationKind(project, file) }
      .firstOrNull { it != ProjectSourceLocationKind.UNKNOWN }
    when (kind) {
      ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE -> SourceFileKind.PROJECT_SOURCE
      ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE -> SourceFileKind.OUT_OF_PROJECT
      else -> if (OCFileScopeProvider.EP_NAME.extensionList.isNotEmpty()) SourceFileKind.UNKNOWN
              else if (ProjectRootManager.getInstance(project).fileIndex.isInContent(file)) SourceFileKind.PROJECT_SOURCE
              else SourceFileKind.OUT_OF_PROJECT
    }
  }
}
