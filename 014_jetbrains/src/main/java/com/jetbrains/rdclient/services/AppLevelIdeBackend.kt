package com.jetbrains.rdclient.services

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.components.service
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.actions.DelegatingIdProvider

/**
 * The application's side of the backend: the backend id of a frontend action, which the id providers registered under
 * `com.intellij.rd.actionProvider` give for the action registered under that id; otherwise the id itself.
 */
open class AppLevelIdeBackend {
  open fun getBackendActionId(frontendActionId: String): String {
    val action = ActionManager.getInstance().getAction(frontendActionId) ?: return frontendActionId
    return ActionProvider.EP.extensionList.filterIsInstance<DelegatingIdProvider>().firstNotNullOfOrNull { it.getId(action) } ?: frontendActionId
  }

  companion object {
    fun getInstance(): AppLevelIdeBackend = service()
  }
}
