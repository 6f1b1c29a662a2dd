/*
 * Supplies the single-file workspace's content roots, recomputed on every read from the targets of
 * CppFileBuildTargetsService.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.project.workspace.CidrWorkspace

/**
 * The workspace of the single-file targets: its roots are the folders of their sources.
 */
@Service(Service.Level.PROJECT)
class CppFileWorkspace(project: Project) : CidrWorkspace(project) {
  /**
   * A source the local file system cannot find adds no root, and two sources in one folder give
   * that folder once.
   */
  override val contentRoots: Collection<VirtualFile>
    get() = project.service<CppFileBuildTargetsService>().targets
      .mapNotNull { LocalFileSystem.getInstance().findFileByIoFile(it.getBuildConfiguration().sourceFile)?.parent }
      .distinct()
}
