/*
 * Reloads the Meson model with clean set, so load deletes the build folder and runs meson setup
 * again before it asks for the targets.
 */
package com.jetbrains.cidr.meson.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager

/**
 * Sets the build folder up anew, then loads the Meson model.
 */
class MesonCleanAndRefreshProjectAction : AnAction(MesonBundle.message("action.clean.refresh.text"), null, AllIcons.Actions.ForceRefresh) {
  override fun actionPerformed(e: AnActionEvent) {
    // With no project in the event, nothing happens.
    val project = e.project ?: return
    MesonModelManager.getInstance(project).reload(clean = true)
  }
}
