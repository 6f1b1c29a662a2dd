/*
 * Reloads the Meson model without cleaning, so a build folder that is already set up is used
 * again.
 */
package com.jetbrains.cidr.meson.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager

/**
 * Loads the Meson model again.
 */
class MesonRefreshProjectAction : AnAction(MesonBundle.message("action.refresh.text"), null, AllIcons.Actions.Refresh) {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // reload returns at once; the load runs on the IO dispatcher in the manager's scope.
    MesonModelManager.getInstance(project).reload()
  }
}
