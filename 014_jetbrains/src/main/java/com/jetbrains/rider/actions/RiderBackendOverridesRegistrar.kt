/*
 * Runs each time the AsyncActionsModel extension is created for a client session. It marks the
 * frontend actions named in the backend's backendGroupIds so that their presentation is updated
 * remotely. Each set of ids is handled on the EDT while the given lifetime lasts. Ids with no
 * registered action are logged as warnings and skipped.
 */
package com.jetbrains.rider.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.rd.util.adviseSuspend
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.riderAsyncActionModel
import com.jetbrains.rd.protocol.RootExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RiderBackendOverridesRegistrar : RootExtListener<AsyncActionsModel> {
  private val logger = logger<RiderBackendOverridesRegistrar>()

  @DelicateCoroutinesApi
  override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: AsyncActionsModel) {
    model.riderAsyncActionModel.backendGroupIds.adviseSuspend(lifetime, Dispatchers.EDT) { overrideIds ->
      val actionManager = withContext(Dispatchers.Default) {
        ActionManager.getInstance()
      }
      for (actionId in overrideIds) {
        val action: AnAction? = actionManager.getAction(actionId)
        if (action == null) {
          logger.warn("Failed to find action with id $actionId")
          continue
        }
        logger.trace("Registered action $actionId as requiring backend update")
        // Setting REMOTE_UPDATE_KEY to true on the template presentation flags the action for
        // backend update. The property is set on the shared template, not on any single event's
        // presentation.
        action.templatePresentation.putClientProperty(ActionRemoteBehaviorSpecification.REMOTE_UPDATE_KEY, true)
      }
    }
  }
}
