// Stand-in for the language backend product's look-ups of project model entities: a file of the solution's folder is
// one entity; a file outside it is none.
package com.jetbrains.rider.projectView.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import java.nio.file.Path

fun WorkspaceModel.getProjectModelEntities(file: VirtualFile, project: Project): List<ProjectModelEntity> {
  val folder = project.basePath?.let { Path.of(it) } ?: return emptyList()
  return if (file.toNioPath().startsWith(folder)) listOf(ProjectModelEntity(file.path)) else emptyList()
}

fun ProjectModelEntity.getId(project: Project): Int? = ProjectModelEntityIds.getInstance(project).idOf(path)
