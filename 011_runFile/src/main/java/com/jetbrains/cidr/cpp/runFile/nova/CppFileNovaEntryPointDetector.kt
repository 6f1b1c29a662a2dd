package com.jetbrains.cidr.cpp.runFile.nova

import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.cidr.cpp.runfile.CppFileEntryPointDetector
import com.jetbrains.cidr.radler.protocol.RadSymbolsHost
import com.jetbrains.rd.util.threading.coroutines.nextTrueValue
import com.jetbrains.rider.projectView.solution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry points as the language backend finds them; applies while the backend engine is in use
 * (`cidr.runFile.nova`).
 */
class CppFileNovaEntryPointDetector : CppFileEntryPointDetector {
  override fun isApplicable(): Boolean = Registry.`is`("cidr.runFile.nova")

  override fun hasEntryPoint(file: PsiFile?): Boolean = file != null && RadSymbolsHost.getInstance(file.project).hasEntryPoint(file)

  /** Detection waits until the backend has loaded the solution, since the backend answers it. */
  override fun onSingleFileProjectOpened(project: Project, file: VirtualFile) {
    project.service<DetectionScope>().coroutineScope.launch {
      withContext(Dispatchers.EDT) { project.solution.isLoaded.nextTrueValue() }
      onSingleFileProjectOpened(project, file, this@CppFileNovaEntryPointDetector)
    }
  }

  @Service(Service.Level.PROJECT)
  class DetectionScope(val coroutineScope: CoroutineScope)
}
