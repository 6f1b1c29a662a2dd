/*
 * Toggles a state the backend owns: update fetches the backend presentation, isSelected reads its
 * selected flag, and setSelected runs the backend action.
 */
package com.jetbrains.rdclient.actions.base

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Toggleable
import com.intellij.openapi.actionSystem.ToggleAction
import com.jetbrains.rd.actions.AccessRequirements

/** A backend on/off action: the backend keeps its state, which comes with its presentation; toggling runs it there. */
open class BackendToggleAction(final override val backendActionId: String, final override val requirements: AccessRequirements? = null) :
  ToggleAction(), BackendActionTrait {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /**
   * No field here holds the state; the presentation carries it.
   */
  override fun isSelected(e: AnActionEvent): Boolean = Toggleable.isSelected(e.presentation)

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    // [state] is not sent; only the action id and the event reach the backend.
    backendActionPerformed(backendActionId, e)
  }

  override fun update(e: AnActionEvent) {
    backendAsyncUpdatePresentation(backendActionId, this, e)
  }
}
