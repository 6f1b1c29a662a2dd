/*
 * Adds a run gutter marker to C/C++ files. A file that has a single-file build target and that the
 * entry-point detector reports as having an entry point gets a marker on the file element with the
 * standard executor actions. Every other element falls back to the parent provider's lookups.
 */
package com.jetbrains.cidr.cpp.runFile.legacy

import com.intellij.execution.lineMarker.ExecutorAction
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.cidr.cpp.runfile.CppFileBuildTargetsService
import com.jetbrains.cidr.cpp.runfile.CppFileEntryPointDetector
import com.jetbrains.cidr.execution.CidrTargetRunLineMarkerProvider

class CppFileRunLineMarkerProvider : CidrTargetRunLineMarkerProvider() {
  override fun getInfo(element: PsiElement): RunLineMarkerContributor.Info? {
    if (element is PsiFile && CppFileBuildTargetsService.hasSingleFileTarget(element)) {
      if (CppFileEntryPointDetector.getInstance()?.hasEntryPoint(element) == true) {
        return RunLineMarkerContributor.Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), null)
      }
    }
    return if (super.getInfo(element) == null) super.getInfo(element, true) else null
  }
}
