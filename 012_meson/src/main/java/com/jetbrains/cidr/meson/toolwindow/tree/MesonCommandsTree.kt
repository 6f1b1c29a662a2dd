package com.jetbrains.cidr.meson.toolwindow.tree

import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

/**
 * The Meson targets of the project under its root folder, each as "name (type)"; a failed load shows its error.
 */
class MesonCommandsTree(private val project: Project) : JTree(DefaultTreeModel(DefaultMutableTreeNode(project.name))) {
  fun updateCurrentTargets(state: MesonModelManager.State) {
    runInEdt {
      val root = DefaultMutableTreeNode(state.root?.name ?: project.name)
      state.error?.let { root.add(DefaultMutableTreeNode(MesonBundle.message("toolwindow.state.error", it))) }
      state.targets.forEach { root.add(DefaultMutableTreeNode("${it.name} (${it.type})")) }
      model = DefaultTreeModel(root)
      expandRow(0)
    }
  }
}
