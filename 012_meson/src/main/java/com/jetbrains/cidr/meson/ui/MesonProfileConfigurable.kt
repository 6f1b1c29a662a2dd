/*
 * Edits one Meson profile in a settings dialog. Each field's raw text lives in a property in one
 * PropertyGraph. Transform views turn that text into profile values on read and back into text on
 * write, and uiProfile gathers or spreads those values as a whole profile. reset loads the stored
 * profile into the fields, isModified compares the gathered profile with the stored one, and apply
 * stores it and caches the executable. The chosen toolchain name is resolved into
 * toolchainProperty, which the executable combo and the external tool section read.
 */
package com.jetbrains.cidr.meson.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.util.transform
import com.intellij.openapi.options.DslConfigurableBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.showingScope
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBoxWithRenaming
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.settings.MesonProjectSettings
import com.jetbrains.cidr.meson.settings.MesonSettingsUtil
import com.jetbrains.cidr.meson.ui.executable.MesonCacheExecutableWithBrowseActionComboBox
import com.jetbrains.cidr.meson.ui.executable.MesonExecutableCacheService
import com.jetbrains.cidr.meson.ui.executable.MesonExternalToolConfigurable

class MesonProfileConfigurable(
  initialProfile: MesonProjectSettings.MesonProfile,
  val project: Project
) : DslConfigurableBase(), Disposable {

  private val propertyGraph = PropertyGraph()
  /**
   * Null means no toolchain name is chosen.
   */
  private val toolchainNameProperty: GraphProperty<String?> = propertyGraph.property(null)
  private val buildDirProperty: GraphProperty<String> = propertyGraph.property("")
  private val buildOptionsProperty: GraphProperty<String> = propertyGraph.property("")
  private val setupProperty: GraphProperty<String> = propertyGraph.property("")
  private val mesonExecutableProperty: GraphProperty<String> = propertyGraph.property("")

  // Views over the raw text properties that convert between UI text and profile values
  private val normalizedToolchainNameProperty: ObservableMutableProperty<String?> =
    toolchainNameProperty.transform({ CPPToolchains.Toolchain.normalizeToolchainName(it) }, { it })
  /**
   * Reads normalize the combo's text and writes denormalize a profile value back into text. This
   * same view is handed to mesonExternalToolConfigurable, so both work on the same executable
   * value.
   */
  private val normalizedMesonExecutableProperty: ObservableMutableProperty<String> =
    mesonExecutableProperty.transform({ normalizeMesonExecutable(it) }, { denormalizeMesonExecutable(it) })

  /**
   * These delegated vars read and write through the transforms, so assigning one updates the bound
   * text property and the field bound to it.
   */
  private var toolchainName: String? by normalizedToolchainNameProperty
  private var buildDir: String by buildDirProperty.transform({ normalizeBuildDir(it) }, { denormalizeBuildDir(it) })
  private var setupOptions: List<String> by setupProperty.transform({ normalizeSetupOptions(it) }, { denormalizeSetupOptions(it) })
  private var buildOptions: List<String> by buildOptionsProperty.transform({ normalizeBuildOptions(it) }, { denormalizeBuildOptions(it) })
  private var mesonExecutable: String by normalizedMesonExecutableProperty

  /**
   * Holds the initial or last applied profile, and only apply replaces it.
   */
  var profile = initialProfile
    private set

  /**
   * Each read builds a new profile from the current field text, so isModified depends on
   * MesonProfile's equality to detect edits.
   */
  private var uiProfile: MesonProjectSettings.MesonProfile
    get() = MesonProjectSettings.MesonProfile(
      toolchainName = toolchainName,
      buildDir = buildDir,
      setupOptions = setupOptions,
      buildOptions = buildOptions,
      mesonExecutable = mesonExecutable
    )
    /**
     * Each assignment goes through its transform and pushes denormalized text into the matching
     * property.
     */
    private set(value) {
      toolchainName = value.toolchainName
      buildDir = value.buildDir
      setupOptions = value.setupOptions
      buildOptions = value.buildOptions
      mesonExecutable = value.mesonExecutable
    }

  /**
   * Starts as null and is set only by the afterChange listener below, when the toolchain name
   * changes.
   */
  private val toolchainProperty = AtomicProperty<CPPToolchains.Toolchain?>(null)
  private val mesonExternalToolConfigurable = MesonExternalToolConfigurable(
    project, MesonBundle.message("meson"), toolchainProperty,
    normalizedMesonExecutableProperty
  )

  override fun createPanel(): DialogPanel {
    val panel = panel {
      row(MesonBundle.message("settings.profile.tab.toolchain.name")) {
        val combo = CPPToolchainsComboBoxWithRenaming()
        // Ties the combo's lifetime to this configurable.
        Disposer.register(this@MesonProfileConfigurable, combo)
        CPPToolchainsUIUtils.toolchainComboBox(this, toolchainNameProperty, combo).align(AlignX.FILL)
        // Resolves every new name into a toolchain object through the combo, falling back to a
        // default, so executable lookup follows the selected toolchain.
        toolchainNameProperty.afterChange { toolchainProperty.set(combo.getToolchainByNameOrDefault(it)) }
      }

      row(MesonBundle.message("settings.profile.tab.meson.executable")) {
        val executableComboBox = MesonCacheExecutableWithBrowseActionComboBox(
          this@MesonProfileConfigurable,
          project,
          toolchainProperty,
          mesonExternalToolConfigurable.emptyText
        )
        cell(executableComboBox)
          .bindItem(mesonExecutableProperty)
          .align(AlignX.FILL)
      }

      // Adds the external tool section's comment rows right under the executable row.
      mesonExternalToolConfigurable.commentCreator().invoke(this)

      row(MesonBundle.message("settings.profile.tab.meson.setup.options")) {
        // When the field is empty, it falls back to the joined default setup options. The build
        // options row below follows the same pattern.
        expandableTextField()
          .bindTextWithDefault(
            setupProperty,
            MesonSettingsUtil.joinSetupOptions(MesonSettingsUtil.DEFAULT_SETUP_OPTIONS)
          )
          .align(AlignX.FILL)
      }

      row(MesonBundle.message("settings.profile.tab.buildDir")) {
        textField()
          .bindTextWithDefault(buildDirProperty, "buildDir")
          .align(AlignX.FILL)
      }

      row(MesonBundle.message("settings.profile.tab.compile.options")) {
        expandableTextField()
          .bindTextWithDefault(
            buildOptionsProperty,
            MesonSettingsUtil.joinBuildOptions(MesonSettingsUtil.DEFAULT_BUILD_OPTIONS)
          )
          .align(AlignX.FILL)
      }
    }
    // Keeps the external tool configurable serving while the panel is showing
    panel.showingScope("Meson configurable") {
      // Runs only while the panel is showing, and stops when the panel leaves the screen.
      mesonExternalToolConfigurable.serve()
    }
    return panel
  }

  override fun isModified(): Boolean {
    return uiProfile != profile
  }

  override fun apply() {
    // Commits the bound UI first, so uiProfile reads the edited values.
    super.apply()
    profile = uiProfile
    // Records the applied executable with its toolchain name, so it can be offered again later.
    MesonExecutableCacheService.getInstance()
      .addExecutable(MesonExecutableCacheService.MesonExecutable(mesonExecutable, toolchainName))
  }

  override fun reset() {
    // Runs the base reset first, then overwrites the fields with the stored profile, so the
    // profile values are the ones that end up shown.
    super.reset()
    uiProfile = profile
  }

  override fun dispose() {
    // Releases the panel's UI resources when this configurable is disposed.
    disposeUIResources()
  }
}
