/*
 * When a single-file project opens, reads the file's PSI in a smart read action and asks the given
 * detector whether it has an entry point. The run configuration is then created or selected from
 * the resulting location and flag, outside the read action.
 */
package com.jetbrains.cidr.cpp.runFile.nova

import com.intellij.execution.PsiLocation
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.jetbrains.cidr.cpp.runfile.createOrSelectCppFileRunConfiguration

suspend fun onSingleFileProjectOpened(project: Project, virtualFile: VirtualFile, detector: CppFileNovaEntryPointDetector) {
  val (location, hasEntryPoint) = smartReadAction(project) {
    val file = PsiManager.getInstance(project).findFile(virtualFile)
    val location = PsiLocation.fromPsiElement(file)
    val hasMain = detector.hasEntryPoint(file)
    location to hasMain
  }
  createOrSelectCppFileRunConfiguration(project, location, hasEntryPoint)
}
