/*
 * Shows a MesonProfileConfigurable for the first profile; createComponent must run first, or
 * isModified, apply and reset do nothing.
 */
package com.jetbrains.cidr.meson.ui

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.settings.MesonProjectSettings
import javax.swing.JComponent

/**
 * The Meson settings page: the project's (first) profile, stored back into the project settings when applied.
 */
class MesonSettingsConfigurable(private val project: Project) : Configurable {
  /**
   * Null before createComponent and after disposeUIResources, and then the other methods do
   * nothing or report no change.
   */
  private var profileConfigurable: MesonProfileConfigurable? = null

  override fun getDisplayName(): String = MesonBundle.message("meson")

  override fun createComponent(): JComponent? {
    // Needs at least one profile; the settings start with a single default profile.
    val configurable = MesonProfileConfigurable(MesonProjectSettings.getInstance(project).profiles.first(), project)
    profileConfigurable = configurable
    return configurable.createComponent()
  }

  override fun isModified(): Boolean = profileConfigurable?.isModified == true

  override fun apply() {
    val configurable = profileConfigurable ?: return
    configurable.apply()
    val settings = MesonProjectSettings.getInstance(project)
    // Only the first profile is replaced and the others keep their places, so [A, B, C] becomes
    // [A', B, C].
    settings.profiles = listOf(configurable.profile) + settings.profiles.drop(1)
  }

  override fun reset() {
    profileConfigurable?.reset()
  }

  override fun disposeUIResources() {
    profileConfigurable?.let { Disposer.dispose(it) }
    profileConfigurable = null
  }
}
