package com.jetbrains.rdclient.actions.base

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.actions.RdDataContextManager
import com.jetbrains.rd.ide.model.ActionUpdateRequest
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rdclient.actions.cwm.FrontendActionsRegistrationHost
import com.jetbrains.rdclient.actions.normalizeActionPlace
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.util.idea.callSynchronously
import com.jetbrains.rider.actions.RdClientActionPresentationUpdateHost

/**
 * The update path of backend actions. Under the new path (registry key `rdclient.new.action.update`) the host asks
 * the backend for updates itself and the actions' own update must not run.
 */
object FrontendActionUpdateInterceptor {
  fun isNewActionUpdateEnabled(): Boolean = Registry.`is`("rdclient.new.action.update", false)
}

/** Whether the action may be continued once its backend part is done; kept in the data context of an execution. */
interface ActionContinuation {
  val isValid: Boolean
  fun complete()
  fun fail(throwable: Throwable)
}

class ActionContinuationHolder {
  @Volatile
  var continuation: ActionContinuation? = null
}

val BACKEND_ACTION_CONTINUATION_KEY: DataKey<ActionContinuationHolder> = DataKey.create("backend.action.continuation")

private fun AnActionEvent.appSession(): ClientAppSession =
  (project ?: throw IllegalStateException("No project in the data context of $place")).frontendProjectSession.appSession

/** Starts the backend update of the action's presentation; a cached one is applied at once. */
fun backendAsyncUpdatePresentation(backendActionId: String, action: AnAction, e: AnActionEvent) {
  RdClientActionPresentationUpdateHost.getInstance(e.appSession()).updatePresentation(backendActionId, e)
}

/** Asks the backend to run the action. */
fun backendActionPerformed(backendActionId: String, e: AnActionEvent) {
  RdClientActionPresentationUpdateHost.getInstance(e.appSession()).execute(backendActionId, e)
}

/** Whether the backend reports the action enabled, asked synchronously. */
fun backendUpdate(frontendActionId: String, e: AnActionEvent): Boolean =
  RdClientActionPresentationUpdateHost.getInstance(e.appSession()).update(frontendActionId, e)

/** The backend children of a group, as frontend actions; null when the backend has none for it. */
fun backendAsyncGetChildren(backendActionId: String, e: AnActionEvent): Array<AnAction>? {
  val session = e.appSession()
  val request = ActionUpdateRequest(normalizeActionPlace(e.place), RdDataContextManager.createDataContextModel(e.dataContext), backendActionId, true)
  val children = session.protocol.actionsModel.getChildren.callSynchronously(request, session.protocol, timeout = RpcTimeouts.default) ?: return null
  return FrontendActionsRegistrationHost.getInstance(session).createActions(children)
}

