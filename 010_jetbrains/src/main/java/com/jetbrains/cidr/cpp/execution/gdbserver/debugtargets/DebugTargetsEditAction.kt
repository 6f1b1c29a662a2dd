/*
 * Action that opens the settings dialog for the current project at the
 * NamedDebugTargetConfigurable page.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.cidr.cpp.CLionExecutionBundle

/**
 * Opens the debug targets settings page.
 */
class DebugTargetsEditAction : DumbAwareAction(CLionExecutionBundle.messagePointer("action.edit.debug.targets.text")) {
  override fun actionPerformed(e: AnActionEvent) {
    // Without a project in the event, the action does nothing.
    val project = e.project ?: return
    ShowSettingsUtil.getInstance().showSettingsDialog(project, NamedDebugTargetConfigurable::class.java)
  }
}
