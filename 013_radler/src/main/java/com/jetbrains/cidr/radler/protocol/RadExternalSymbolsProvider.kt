package com.jetbrains.cidr.radler.protocol

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.rd.platform.util.callWithCancellation
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rider.model.RadEntryPoint
import com.jetbrains.rider.model.radSymbolsModel
import com.jetbrains.rider.projectView.solution

/**
 * Answers symbol questions from the language backend's symbols. Each answer is null while the backend cannot give
 * one: before it has loaded the solution, or when the call fails.
 */
internal object RadExternalSymbolsProvider {
  private val LOG = Logger.getInstance(RadExternalSymbolsProvider::class.java)

  private fun entryPoints(project: Project, file: VirtualFile): List<RadEntryPoint>? {
    val solution = project.solution
    if (!solution.isLoaded.hasTrueValue) return null
    return try {
      solution.radSymbolsModel.entryPoints.callWithCancellation(file.path)
    }
    catch (e: Exception) {
      LOG.warn("Cannot get the entry points of ${file.path}: $e")
      null
    }
  }

  fun hasEntryPoint(file: PsiFile): Boolean? = entryPoints(file.project, file.virtualFile)?.isNotEmpty()

  /** Whether [offset] lies within an entry point's definition. */
  fun isInEntryPoint(project: Project, file: VirtualFile, offset: Int): Boolean? =
    entryPoints(project, file)?.any { offset >= it.startOffset && offset < it.endOffset }

  /** Whether [offset] is where an entry point's name starts. */
  fun isEntryPointOffset(project: Project, file: VirtualFile, offset: Int): Boolean? =
    entryPoints(project, file)?.any { it.nameOffset == offset }
}
