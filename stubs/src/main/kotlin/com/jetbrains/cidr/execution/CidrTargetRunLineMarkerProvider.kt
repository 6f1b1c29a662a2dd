// Stand-in for the C/C++ execution core's Run gutter icon of the classic engine: a marker at the name of an entry
// point. The first lookup gives one only when a run configuration producer offers an executable target for the file
// (the target's marker); the second one, with `ignoreTargets`, gives it for any entry point.
package com.jetbrains.cidr.execution

import com.intellij.execution.lineMarker.ExecutorAction
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafElement

open class CidrTargetRunLineMarkerProvider : RunLineMarkerContributor() {
  override fun getInfo(element: PsiElement): Info? = getInfo(element, false)

  fun getInfo(element: PsiElement, ignoreTargets: Boolean): Info? {
    if (element !is LeafElement) return null
    val file = element.containingFile ?: return null
    if (!OCTargetConfigurationHelper.isEntryPointOffset(file, element.startOffset)) return null
    if (!ignoreTargets && CidrTargetRunConfigurationProducer.getInstances(file.project).none { it.getExecutableTargetsForFile(file).isNotEmpty() }) return null
    return Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), null)
  }
}
