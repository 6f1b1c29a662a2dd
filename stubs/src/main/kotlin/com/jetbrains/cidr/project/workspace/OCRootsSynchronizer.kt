// Stand-in for the C/C++ project core's roots synchronizer: takes a workspace's roots into the project and tells the
// project root listeners when they changed.
package com.jetbrains.cidr.project.workspace

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.vfs.VirtualFile

class OCRootsSynchronizer(private val project: Project) {
  private val roots = HashMap<Class<*>, Set<VirtualFile>>()

  fun updateRoots(workspace: CidrWorkspace) {
    val newRoots = workspace.contentRoots.toSet()
    val changed = synchronized(roots) { roots.put(workspace.javaClass, newRoots) != newRoots }
    if (changed) project.getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(ModuleRootEvent(project))
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): OCRootsSynchronizer = project.service()
  }
}
