/*
 * Supplies run gutter markers for C/C++ files. A file element with a single-file target and a
 * detected entry point gets a marker directly. Otherwise, when no run configuration producer
 * offers an executable target for the containing file, a marker goes on each leaf token whose
 * start offset the symbols host reports as an entry point.
 */
package com.jetbrains.cidr.cpp.runFile.nova

import com.intellij.execution.lineMarker.ExecutorAction
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.LeafElement
import com.jetbrains.cidr.cpp.runfile.CppFileBuildTargetsService
import com.jetbrains.cidr.cpp.runfile.CppFileEntryPointDetector
import com.jetbrains.cidr.radler.protocol.RadSymbolsHost

class CppFileNovaRunLineMarkerProvider : RunLineMarkerContributor() {
  override fun getInfo(element: PsiElement): Info? {
    if (element is PsiFile && CppFileBuildTargetsService.hasSingleFileTarget(element)) {
      if (CppFileEntryPointDetector.getInstance()?.hasEntryPoint(element) == true) {
        return Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), null)
      }
    }

    // Read from the per-file cache behind hasExeTargetKey; a null cached value counts as no
    // executable targets.
    val hasExecutableTargets = hasExeTargetKey.getValue(element.containingFile).value ?: false
    // Files that already have executable targets get no entry-point markers from this provider.
    if (hasExecutableTargets) {
      return null
    }

    if (Util.isMain(element)) {
      return Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), null);
    }
    return null
  }

  private object Util {
    fun isMain(element: PsiElement): Boolean {
      // Only leaf tokens are checked, so enclosing elements that start at the same offset do not
      // get a second marker.
      if (element is LeafElement) {
        val entryPoints = RadSymbolsHost.getInstance(element.project)
        val virtualFile = element.containingFile.viewProvider.virtualFile
        if (entryPoints.isEntryPointOffset(virtualFile, element.startOffset)) {
          return true
        }
      }
      return false
    }
  }
}
