package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.Location
import com.intellij.execution.RunManager
import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val LOG = Logger.getInstance(CppFileRunConfiguration::class.java)

/**
 * Selects the run configuration of the file at [location], creating it first when there is none. A file without an
 * entry point gets none.
 */
suspend fun createOrSelectCppFileRunConfiguration(project: Project, location: Location<PsiFile>?, hasEntryPoint: Boolean) {
  if (location == null || !hasEntryPoint) {
    LOG.info("No entry point in ${location?.psiElement?.name}: no run configuration")
    return
  }
  val file = location.psiElement
  withContext(Dispatchers.EDT) {
    val runManager = RunManager.getInstance(project)
    val settings = runManager.allSettings.firstOrNull { (it.configuration as? CppFileRunConfiguration)?.data?.sourceFile == file.virtualFile.path }
      ?: runManager.addConfiguration(CppFileRunConfiguration(project, file.name, CppFileRunConfigurationData(file.virtualFile.path)))
    runManager.selectedConfiguration = settings
    LOG.info("Run configuration '${settings.name}' selected")
  }
}

/**
 * Keeps the single-file workspace in step with the run configurations: each added one gets its target and compiler
 * information, each removed one loses them.
 */
class CppFileRunConfigurationListener(private val project: Project) : RunManagerListener {
  override fun runConfigurationAdded(settings: RunnerAndConfigurationSettings) {
    val configuration = settings.configuration
    if (configuration is CppFileRunConfiguration) {
      project.service<CppFileWorkspaceProcessor>().addConfigurations(listOf(CppFileBuildTargetData(configuration.data)))
    }
  }

  override fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) {
    val configuration = settings.configuration
    if (configuration is CppFileRunConfiguration) project.service<CppFileWorkspaceProcessor>().removeConfigurations(configuration)
  }
}
