/*
 * Recognises the three backend action wrapper types for the action system and reports the backend
 * id each one carries. It never creates actions itself.
 */
package com.jetbrains.rider.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.actions.DelegatingIdProvider
import com.jetbrains.rdclient.actions.base.BackendAction
import com.jetbrains.rdclient.actions.base.BackendActionGroup
import com.jetbrains.rdclient.actions.base.BackendToggleAction

@Suppress("UNUSED_PARAMETER")
class RiderBackendActionIdProvider : ActionProvider, DelegatingIdProvider {

  /**
   * Always returns null, so this provider never builds an action from a backend id.
   */
  override fun getAction(backendActionId: String, actionEvent: AnActionEvent?): AnAction? {
    return null
  }

  /**
   * Any other action type yields null, meaning it has no backend id.
   */
  override fun getId(action: AnAction): String? {
    return when (action) {
      is BackendToggleAction -> action.backendActionId
      is BackendActionGroup -> action.backendActionId
      is BackendAction -> action.backendActionId
      else -> null
    }
  }
}
