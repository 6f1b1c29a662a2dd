/*
 * Caches, for each PSI file, whether any registered run configuration producer reports executable
 * targets for it. The lazy key creates one CachedValue per file on first access. The value is
 * recomputed only after the workspace's resolve-configurations tracker changes, so producers are
 * not queried again on every gutter pass.
 */
package com.jetbrains.cidr.cpp.runFile.nova

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyKey
import com.intellij.psi.PsiFile
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.jetbrains.cidr.execution.CidrTargetRunConfigurationProducer
import com.jetbrains.cidr.lang.workspace.OCWorkspace

internal val hasExeTargetKey = NotNullLazyKey.createLazyKey<CachedValue<Boolean>, PsiFile>("CppFileHasExeTarget") {
  createExeTargetCachedValue(it)
}

private fun createExeTargetCachedValue(file: PsiFile): CachedValue<Boolean> {
  return CachedValuesManager.getManager(file.project).createCachedValue(CachedValueProvider {
    cachedRunConfigurationProducer(file)
  }, false)
}

private fun cachedRunConfigurationProducer(file: PsiFile): CachedValueProvider.Result<Boolean> =
  CachedValueProvider.Result(hasAnyExecutableTarget(file, file.project),
                             OCWorkspace.getInstance(file.project).modificationTrackers.resolveConfigurationsTracker)

/**
 * any stops at the first producer with a non-empty target list, and with no producers registered
 * the result is false.
 */
private fun hasAnyExecutableTarget(file: PsiFile, project: Project): Boolean =
  CidrTargetRunConfigurationProducer.getInstances(project).any { producer ->
    producer.getExecutableTargetsForFile(file).isNotEmpty()
  }
