package com.jetbrains.rdclient.services

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.actions.DelegatingIdProvider

/**
 * The frontend's side of the action ids the backend uses: the frontend action a backend action id stands for.
 */
@Service(Service.Level.APP)
class RdActionsSupport {
  /** The registered action whose backend id (given by the id providers) is [backendActionId]; otherwise that id itself. */
  fun getFrontendActionId(backendActionId: String): String {
    val providers = ActionProvider.EP.extensionList.filterIsInstance<DelegatingIdProvider>()
    if (providers.isEmpty()) return backendActionId
    val actionManager = ActionManager.getInstance()
    return actionManager.getActionIdList("").firstOrNull { id ->
      actionManager.getAction(id)?.let { action -> providers.firstNotNullOfOrNull { it.getId(action) } } == backendActionId
    } ?: backendActionId
  }

  companion object {
    fun getInstance(): RdActionsSupport = service()
  }
}
