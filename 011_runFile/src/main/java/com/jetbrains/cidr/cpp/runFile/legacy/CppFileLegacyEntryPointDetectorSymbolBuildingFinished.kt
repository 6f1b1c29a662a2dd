/*
 * Once symbol building has finished, reads the file's PSI inside a smart read action, checks it
 * for an entry point, and creates or selects a run configuration for it. The given disposable is
 * disposed in the finally block, so it is released even when reading, detection or configuration
 * throws or is cancelled.
 */
package com.jetbrains.cidr.cpp.runFile.legacy

import com.intellij.execution.PsiLocation
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.jetbrains.cidr.cpp.runfile.createOrSelectCppFileRunConfiguration
import com.jetbrains.cidr.execution.OCTargetConfigurationHelper

suspend fun symbolBuildingFinished(project: Project, disposable: Disposable, virtualFile: VirtualFile) {
  try {
    val (location, hasEntryPoint) = runBlockingCancellable {
      smartReadAction(project) {
        val file = PsiManager.getInstance(project).findFile(virtualFile)
        val location = PsiLocation.fromPsiElement(file)
        val hasMain = OCTargetConfigurationHelper.hasEntryPoint(file)
        // Log the file structure when no entry point was detected
        if (!hasMain && file != null) {
          CppFileLegacyEntryPointDetector.LOG.info(file.children.joinToString { it.toString() })
        }

        location to hasMain
      }
    }
    // Location and flag come out of the read action as a pair, so the run configuration is created
    // after the read lock is released.
    createOrSelectCppFileRunConfiguration(project, location, hasEntryPoint)
  } finally {
    Disposer.dispose(disposable)
  }
}
