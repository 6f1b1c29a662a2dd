/*
 * Classifies a file as project-or-library source, out-of-project source or unknown, using the
 * project file index first and the Rad project model second. Both entry points share one order of
 * checks. A file in a library counts as project-or-library source. A file outside the content
 * roots counts as out-of-project. Any other file goes to the model's isInProjectModel call with
 * its path. The read-locked method returns UNKNOWN when the solution or model is not loaded or the
 * project is not synced, while the suspending method waits for the solution and model to load.
 */
package com.jetbrains.cidr.radler.search

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.jetbrains.cidr.lang.daemon.OCFileScopeProvider
import com.jetbrains.cidr.lang.daemon.ProjectSourceLocationKind
import com.jetbrains.cidr.radler.projectmodel.RadProjectModelHost
import com.jetbrains.rd.platform.util.callWithCancellation
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rd.util.threading.coroutines.nextTrueValue
import com.jetbrains.rider.model.radProjectModel
import com.jetbrains.rider.projectView.solution
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadFileScopeProvider : OCFileScopeProvider {
  @RequiresReadLock
  override fun getProjectSourceLocationKind(project: Project, file: VirtualFile): ProjectSourceLocationKind {
    val fileIndex: ProjectFileIndex = ProjectRootManager.getInstance(project).fileIndex

    // The library check runs before the content check, so a library file that also lies in content
    // is still reported as project-or-library source.
    if (fileIndex.isInLibrary(file)) return ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
    if (!fileIndex.isInContent(file)) return ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE

    val solution = project.solution
    // This method runs under a read lock and does not wait, so an unloaded solution or model
    // yields UNKNOWN instead of a guess.
    if (!solution.isLoaded.hasTrueValue) return ProjectSourceLocationKind.UNKNOWN
    val projectModel = solution.radProjectModel
    if (!projectModel.loaded.hasTrueValue) return ProjectSourceLocationKind.UNKNOWN

    // A loaded model is not enough: its membership answer is used only once the host reports the
    // project as synced.
    if (!RadProjectModelHost.getInstance(project).isProjectSynced) return ProjectSourceLocationKind.UNKNOWN
    // Only files in content but not in a library reach this call, which passes the file's path
    // string to the model.
    val isInProjectModel = projectModel.isInProjectModel.callWithCancellation(file.path)

    return if (isInProjectModel)
      ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
    else
      ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE
  }

  override suspend fun waitGetProjectSourceLocationKind(project: Project, file: VirtualFile): ProjectSourceLocationKind? {
    // Library and out-of-content files are classified without waiting for the project model
    val precalculatedLocationKind = readAction {
      val fileIndex: ProjectFileIndex = ProjectRootManager.getInstance(project).fileIndex
      when {
        fileIndex.isInLibrary(file) -> ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
        !fileIndex.isInContent(file) -> ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE
        else -> null
      }
    }
    // Null here means the file is in content and not in a library, so only the project model can
    // decide.
    if (precalculatedLocationKind != null) return precalculatedLocationKind

    val solution = project.solution
    val projectModel = solution.radProjectModel
    // Both waits run in order on the EDT: the solution must report loaded before the model's
    // loaded flag is awaited.
    withContext(Dispatchers.EDT) {
      solution.isLoaded.nextTrueValue()
      projectModel.loaded.nextTrueValue()
    }

    // withSyncedProject takes the role of the isProjectSynced check in the read-locked method, and
    // the nullable result is whatever it returns.
    return RadProjectModelHost.getInstance(project).withSyncedProject {
      val isInProjectModel = projectModel.isInProjectModel.callWithCancellation(file.path)
      if (isInProjectModel)
        ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
      else
        ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE
    }
  }
}
