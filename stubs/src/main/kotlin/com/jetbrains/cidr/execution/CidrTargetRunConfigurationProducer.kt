// Stand-in for the C/C++ execution core's producers of run configurations for build targets (registered as
// `runConfigurationProducer`): the executable targets that build a file.
package com.jetbrains.cidr.execution

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

abstract class CidrTargetRunConfigurationProducer {
  abstract fun getExecutableTargetsForFile(file: PsiFile): List<CidrBuildTarget<*>>

  companion object {
    @JvmStatic
    fun getInstances(project: Project): List<CidrTargetRunConfigurationProducer> =
      ExtensionPointName.extensions<Any>("com.intellij.runConfigurationProducer").filterIsInstance<CidrTargetRunConfigurationProducer>()
  }
}
