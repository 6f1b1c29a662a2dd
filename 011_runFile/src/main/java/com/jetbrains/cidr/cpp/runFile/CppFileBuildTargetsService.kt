package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The single-file targets of a project, one per source file built on its own.
 */
@Service(Service.Level.PROJECT)
class CppFileBuildTargetsService(private val project: Project) {
  val targets: MutableList<CppFileBuildTarget> = CopyOnWriteArrayList()

  fun getTargetFor(runConfiguration: CppFileRunConfiguration): CppFileBuildTarget =
    targets.firstOrNull { it.data.cppFileRunConfigurationData.sourceFile == runConfiguration.data.sourceFile }
    ?: CppFileBuildTarget(CppFileBuildTargetData(runConfiguration.data))

  companion object {
    /** Whether the file is the source of a single-file target of its project. */
    fun hasSingleFileTarget(file: PsiFile): Boolean =
      file.project.service<CppFileBuildTargetsService>().targets.any { it.id == file.virtualFile.path }
  }
}
