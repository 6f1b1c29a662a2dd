package com.jetbrains.cidr.cpp.runFile.legacy

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.cidr.cpp.runfile.CppFileEntryPointDetector
import com.jetbrains.cidr.execution.OCTargetConfigurationHelper
import com.jetbrains.cidr.lang.symbols.OCSymbolTablesBuildingListener
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry points as the classic engine finds them; applies while the backend engine is not in use. Detection waits for
 * the engine's first symbol building.
 */
class CppFileLegacyEntryPointDetector : CppFileEntryPointDetector {
  override fun isApplicable(): Boolean = !Registry.`is`("cidr.runFile.nova")

  override fun hasEntryPoint(file: PsiFile?): Boolean = OCTargetConfigurationHelper.hasEntryPoint(file)

  override fun onSingleFileProjectOpened(project: Project, file: VirtualFile) {
    val disposable = Disposer.newDisposable(project.service<DetectionScope>(), "single file entry point detection")
    project.getMessageBus().connect(disposable).subscribe(OCSymbolTablesBuildingListener.TOPIC, object : OCSymbolTablesBuildingListener {
      override fun buildingFinished() {
        project.service<DetectionScope>().coroutineScope.launch { symbolBuildingFinished(project, disposable, file) }
      }
    })
    // The workspace of the project just opened starts its initialization, whose symbol building detection waits for.
    OCWorkspace.getInstance(project)
  }

  @Service(Service.Level.PROJECT)
  class DetectionScope(val coroutineScope: CoroutineScope) : com.intellij.openapi.Disposable.Default

  companion object {
    val LOG: Logger = Logger.getInstance(CppFileLegacyEntryPointDetector::class.java)
  }
}
