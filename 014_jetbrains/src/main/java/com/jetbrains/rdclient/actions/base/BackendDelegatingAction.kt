package com.jetbrains.rdclient.actions.base

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key
import com.jetbrains.rdclient.actions.ActionCallStrategy

/**
 * An action that both sides have: it runs the frontend action, the backend one, or one with the other as fallback.
 * A strategy saved in the event's data context under [predefinedStrategyKey] decides; without one the backend goes
 * first.
 */
open class BackendDelegatingAction(private val frontendAction: AnAction, final override val backendActionId: String) : AnAction(), BackendActionTrait {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) = frontendAction.update(e)

  override fun actionPerformed(e: AnActionEvent) {
    val strategy = DataManager.getInstance().loadFromDataContext(e.dataContext, predefinedStrategyKey) ?: ActionCallStrategy.BackendFirst
    when (strategy) {
      ActionCallStrategy.FrontendOnly -> frontendAction.actionPerformed(e)
      ActionCallStrategy.BackendOnly -> backendActionPerformed(backendActionId, e)
      ActionCallStrategy.BackendFirst ->
        if (backendUpdate(backendActionId, e)) backendActionPerformed(backendActionId, e) else frontendAction.actionPerformed(e)
      ActionCallStrategy.FrontendFirst -> {
        frontendAction.update(e)
        if (e.presentation.isEnabled) frontendAction.actionPerformed(e) else backendActionPerformed(backendActionId, e)
      }
    }
  }

  companion object {
    val predefinedStrategyKey: Key<ActionCallStrategy> = Key.create("backend.delegating.action.strategy")
  }
}
