// Stand-in for the C/C++ language core's choice of resolve configuration: the first configuration (in workspace order)
// that holds the file is the preselected one.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object OCResolveConfigurations {
  @JvmStatic
  fun getPreselectedConfiguration(file: VirtualFile, project: Project): OCResolveConfiguration? =
    OCWorkspace.getInstance(project).configurations.firstOrNull { file in it.sources }

  /** The first of [configurations] (the stand-in keeps no user selection), and false: it was not picked by the user. */
  @JvmStatic
  fun findPreselectedOrSuitableConfiguration(project: Project, configurations: List<OCResolveConfiguration>): Pair<OCResolveConfiguration?, Boolean> =
    configurations.firstOrNull() to false
}
