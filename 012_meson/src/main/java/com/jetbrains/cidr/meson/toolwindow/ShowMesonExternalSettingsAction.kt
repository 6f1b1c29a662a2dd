/*
 * Opens a settings dialog with a new MesonSettingsConfigurable for the event's project.
 */
package com.jetbrains.cidr.meson.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.ui.MesonSettingsConfigurable

/**
 * Shows the Meson settings page of the project.
 */
internal class ShowMesonExternalSettingsAction : AnAction(MesonBundle.message("action.show.settings.text"), null, AllIcons.General.Settings) {
  override fun actionPerformed(e: AnActionEvent) {
    // With no project in the event, nothing happens.
    val project = e.project ?: return
    // A new configurable each time, so the page shows the first profile as it is stored now.
    ShowSettingsUtil.getInstance().editConfigurable(project, MesonSettingsConfigurable(project))
  }
}
