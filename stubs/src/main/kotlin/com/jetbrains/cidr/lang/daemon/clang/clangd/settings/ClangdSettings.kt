// Stand-in for the C/C++ language core's clangd settings of a project.
package com.jetbrains.cidr.lang.daemon.clang.clangd.settings

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class ClangdSettings {
  var isClangdShowErrors: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ClangdSettings? = if (project.isDisposed()) null else project.service()
  }
}
