// Stand-in for the C/C++ project core's workspaces: a project model's roots (the folders its files lie in).
package com.jetbrains.cidr.project.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class CidrWorkspace(val project: Project) {
  abstract val contentRoots: Collection<VirtualFile>
}
