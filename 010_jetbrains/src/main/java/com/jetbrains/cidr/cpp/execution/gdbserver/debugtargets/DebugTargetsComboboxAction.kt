/*
 * Provides the toolbar combo button that shows the selected debug target and opens a popup for
 * picking another one. The toolbar's custom component wraps a DebugTargetsActionGroup that points
 * back at this action, so the group's update and actionPerformed run this action's code. update
 * reads the selected target from the project's DebugTargetService and hides the widget when
 * targets are unavailable. Each popup entry is a DebugTargetAction that writes its target back to
 * the service as the new selection.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.ui.TogglePopupAction
import com.intellij.ide.ui.laf.darcula.ui.ToolbarComboWidgetUiSizes
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.components.service
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI

import java.awt.Insets
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

import javax.swing.JComponent
import javax.swing.SwingConstants
import javax.swing.SwingUtilities

class DebugTargetsComboboxAction() : TogglePopupAction(), CustomComponentAction, DumbAware, ActionRemoteBehaviorSpecification.FrontendThenBackend {

    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun createCustomComponent(presentation: Presentation, place: String): JComponent {
        // The button is built around a new DebugTargetsActionGroup that takes this action as its
        // delegate, so its popup children come from that group's getChildren.
        return DebugTargetsButton(DebugTargetsActionGroup(this), presentation, place)
    }

    private class DebugTargetsButton(action: AnAction, presentation: Presentation, place: String)
        : ActionButtonWithText(action, presentation, place, { JBUI.size(16, JBUI.CurrentTheme.RunWidget.toolbarHeight()) }) {

        init {
            foreground = JBUI.CurrentTheme.RunWidget.FOREGROUND
            horizontalTextAlignment = SwingConstants.LEFT
            updateFont()
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    // Every left press is consumed here. With Shift held, the named debug target
                    // settings page opens, but only if the button's data context supplies a
                    // project.
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        e.consume()
                        if (e.isShiftDown) {
                            val project = dataContext.getData(CommonDataKeys.PROJECT) ?: return
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, NamedDebugTargetConfigurable::class.java)
                        }
                    }
                }
            })
        }

        // Theme changes call updateUI, which can reset the font, so the run widget font is applied
        // again afterwards.
        override fun updateUI() {
            super.updateUI()
            updateFont()
        }

        fun updateFont() {
            font = JBUI.CurrentTheme.RunWidget.configurationSelectorFont()
        }

        override fun getMargins(): Insets {
            // Insets read top, left, bottom, right, giving 10 pixels of padding before the content
            // and 6 after it.
            return JBInsets(0, 10, 0, 6)
        }

        override fun iconTextSpace(): Int {
            return ToolbarComboWidgetUiSizes.getGapAfterLeftIcons()
        }

        override fun shallPaintDownArrow(): Boolean {
            return true
        }
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val service = project?.service<DebugTargetService>()
        // The widget is disabled and hidden when there is no project, no service, or the service
        // reports targets as not enabled or not available.
        if (service == null || !service.targetsEnabledAndAvailable()){
            e.presentation.isEnabledAndVisible = false
        } else {
            val target = service.selectedDebugTarget
            e.presentation.text = target.displayName
            e.presentation.icon = target.icon
            // Marking the presentation as a popup group that is also performable makes a click
            // show the children from getActionGroup.
            e.presentation.isPopupGroup = true
            e.presentation.isPerformGroup = true
            // Called on every update while the widget is shown, so DebugTargetsGotItNotifier
            // decides whether the hint actually appears.
            DebugTargetsGotItNotifier.showGotItSelector(project)
        }
    }

    override fun getActionGroup(e: AnActionEvent): ActionGroup {
        // A new group is created on each call, so the target list is rebuilt from the service
        // every time.
        return DebugTargetsActionGroup(this)
    }

    class DebugTargetAction(val project: Project, val debugTarget: DebugTarget)
        : DumbAwareAction({debugTarget.displayName}, debugTarget.icon) {
         override fun actionPerformed(e: AnActionEvent) {
          val service = project.service<DebugTargetService>()
          // Selecting an entry only changes the service's selected target, and the combo's text
          // and icon pick it up on the next update.
          service.selectedDebugTarget = debugTarget
        }
    }
}
