package com.jetbrains.clion.ui.externaltool

import com.intellij.openapi.project.Project

/** Folders to look for an external tool in before PATH, each a PATH-like list of folders. */
fun interface ExecutableDetectPathContributor {
  fun getExecutablePath(project: Project): List<String>
}
