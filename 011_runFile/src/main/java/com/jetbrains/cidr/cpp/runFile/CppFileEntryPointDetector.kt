package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * Finds whether a single file has an entry point, for its Run icon and its run configuration. The language engine in
 * use decides which detector applies (`cidr.runFile.entryPointDetector`).
 */
interface CppFileEntryPointDetector {
  fun isApplicable(): Boolean

  fun hasEntryPoint(file: PsiFile?): Boolean

  /** Starts detection in a project opened from [file]; a run configuration is created or selected for it. */
  fun onSingleFileProjectOpened(project: Project, file: VirtualFile)

  companion object {
    val EP_NAME: ExtensionPointName<CppFileEntryPointDetector> = ExtensionPointName.create("cidr.runFile.entryPointDetector")

    fun getInstance(): CppFileEntryPointDetector? = EP_NAME.extensionList.firstOrNull { it.isApplicable() }
  }
}
