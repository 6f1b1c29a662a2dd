/*
 * Builds the settings editor for external run configurations, reusing the shared run-configuration
 * editor and adding an executable editor plus a link to the external target settings. The base
 * class builds the form through createEditor, which calls back into createAdditionalControls,
 * where the executable editor is created. Target selection, apply and reset are each passed to the
 * base class first and then to the executable editor. While the editor is alive, a listener on
 * changes to external targets reloads the target list.
 */
package com.jetbrains.cidr.cpp.execution.external.run

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.ui.HyperlinkLabel
import com.intellij.util.ui.GridBag
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildConfiguration
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildConfigurationHelper
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildManagerEvent
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildManagerListener
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildTarget
import com.jetbrains.cidr.cpp.execution.external.build.showExternalTargetSettings
import com.jetbrains.cidr.execution.CidrRunConfigurationExecutableEditor
import com.jetbrains.cidr.execution.CidrRunConfigurationSettingsEditor
import com.jetbrains.cidr.ui.CidrProgramParametersPanel

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets

import javax.swing.JComponent
import javax.swing.JPanel

class CLionExternalRunConfigurationSettingsEditor(
  project: Project,
  helper: CLionExternalBuildConfigurationHelper
) : CidrRunConfigurationSettingsEditor<CLionExternalBuildConfiguration, CLionExternalBuildTarget, CLionExternalRunConfiguration,
  CLionExternalBuildConfigurationHelper>(project, helper) {
  /**
   * Set only in createAdditionalControls, so onTargetSelected, applyEditorTo and resetEditorFrom
   * need that call to have run first, or the lateinit access throws.
   */
  private lateinit var myExecutableEditor: CidrRunConfigurationExecutableEditor<CLionExternalBuildConfiguration, CLionExternalBuildTarget,
    CLionExternalRunConfiguration, CLionExternalBuildConfigurationHelper>
  /**
   * Set only when the project is not the default project, because createTargetsLink is skipped
   * otherwise.
   */
  private lateinit var myTargetsLink: HyperlinkLabel

  override fun createEditor(): JComponent {
    val component: JComponent = super.createEditor()
    if (!myProject.isDisposed) {
      // The message bus connection is tied to this editor as its parent Disposable, so the
      // subscription ends when the editor is disposed. A disposed project gets no subscription.
      myProject.messageBus.connect(this).subscribe(CLionExternalBuildManagerListener.TOPIC, UpdateTargetsListener())
    }
    return component
  }

  override fun createAdditionalControls(panel: JPanel, g: GridBag) {
    super.createAdditionalControls(panel, g)
    if (!myProject.isDefault) createTargetsLink(panel, g)
    // The third argument tells the executable editor whether targets come from more than one
    // project.
    myExecutableEditor = CidrRunConfigurationExecutableEditor(myProject, myConfigHelper, myConfigHelper.hasTargetsInSeveralProjects())
    myExecutableEditor.createAdditionalControls(panel, g)
  }

  override fun createProgramParametersPanel(): CidrProgramParametersPanel =
    CidrProgramParametersPanel()

  /**
   * Adds a clickable label under the target combo that opens the external target settings for the
   * selected target.
   */
  private fun createTargetsLink(panel: JPanel, g: GridBag) {
    myTargetsLink = HyperlinkLabel(CLionExecutionBundle.message("external.run.configuration.targetsLink"))
    myTargetsLink.addHyperlinkListener {
      // The target lookup runs inside a read action. A null result, meaning no matching target, is
      // passed to showExternalTargetSettings as it is.
      val target: CLionExternalBuildTarget? =
        runReadAction { myConfigHelper.findTarget(getSelectedBuildTargetData()) as CLionExternalBuildTarget? }
      showExternalTargetSettings(myProject, target)
    }

    // Falls back to zero insets when the GridBag has no default insets.
    val defaultInsets: Insets = g.defaultInsets ?: JBInsets.emptyInsets()
    val constraints: GridBagConstraints? = (panel.getLayout() as GridBagLayout).getConstraints(myTargetCombo)
    // Sets the combo's bottom inset to 0 so the link sits directly beneath it. The constraints are
    // written back because getConstraints returns a copy.
    constraints?.insets = JBUI.insets(defaultInsets.top, defaultInsets.left, 0, defaultInsets.right)
    (panel.getLayout() as GridBagLayout).setConstraints(myTargetCombo, constraints)
    // Starts a new row and moves past the first cell, so the link lands in the second column under
    // the combo, right-aligned, with a 4-pixel bottom gap.
    g.nextLine().next()
    panel.add(myTargetsLink, g.next().anchor(GridBagConstraints.EAST).fillCellNone().weightx(1.0)
                .insets(JBUI.insets(defaultInsets.top, defaultInsets.left, 4, defaultInsets.right)))
  }

  protected override fun onTargetSelected(target: CLionExternalBuildTarget?) {
    super.onTargetSelected(target)
    myExecutableEditor.onTargetSelected(target)
  }

  protected override fun applyEditorTo(runConfiguration: CLionExternalRunConfiguration) {
    super.applyEditorTo(runConfiguration)
    myExecutableEditor.applyEditorTo(runConfiguration)
  }

  protected override fun resetEditorFrom(runConfiguration: CLionExternalRunConfiguration) {
    super.resetEditorFrom(runConfiguration)
    myExecutableEditor.resetEditorFrom(runConfiguration)
  }

  /**
   * Any batch of external target change events, whatever its contents, reloads the whole target
   * list.
   */
  private inner class UpdateTargetsListener : CLionExternalBuildManagerListener {
    override fun externalTargetsChanged(events: List<CLionExternalBuildManagerEvent>) {
      resetTargets()
    }
  }
}
