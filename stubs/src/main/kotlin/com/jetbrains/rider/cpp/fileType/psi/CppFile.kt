// Stand-in for the C/C++ file program structure of the language backend's product: the file's tokens (the language
// backend holds the real syntax).
package com.jetbrains.rider.cpp.fileType.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.PsiFileImpl
import com.jetbrains.rider.cpp.fileType.CppLanguage

class CppFile(project: Project, file: VirtualFile) : PsiFileImpl(project, file) {
  override fun getLanguage(): Language = CppLanguage
}
