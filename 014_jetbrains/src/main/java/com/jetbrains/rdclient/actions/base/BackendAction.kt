/*
 * Stands in on the frontend for the backend action named by backendActionId. Its updates run on a
 * background thread and in dumb mode, and performing it first notifies
 * FrontendActionExecutionListener subscribers and then hands execution to the backend. With the
 * new action update path enabled, update must not be called. Otherwise, presentation updates go to
 * the backend only when the patch engine is enabled.
 */
package com.jetbrains.rdclient.actions.base

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.OverridingAction
import com.intellij.util.application
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.ui.actions.PossiblyDelegatingToBackendAction
import com.jetbrains.rdclient.patches.isPatchEngineEnabled

open class BackendAction(final override val backendActionId: String, final override val requirements: AccessRequirements? = null) : AnAction(), OverridingAction, BackendActionTrait, PossiblyDelegatingToBackendAction {
  
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
  
  override fun isDumbAware(): Boolean {
    return true
  }
  
  override fun beforeActionPerformedUpdate(e: AnActionEvent) {
    // Under the new update path, the base pre-perform update is skipped entirely.
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return
    }
    
    @Suppress("DEPRECATION")
    super.beforeActionPerformedUpdate(e)
  }
  
  override fun update(e: AnActionEvent) {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      throw UnsupportedOperationException("${javaClass.name}#update ($backendActionId)")
    }
    
    // For new patch engine
    if (isPatchEngineEnabled()) {
      backendAsyncUpdatePresentation(backendActionId, this, e)
    }
  }
  
  @Suppress("MemberVisibilityCanBePrivate")
  override fun beforeDelegatingToBackend() {
    // syncPublisher calls subscribers on this thread, so they have all run before this method
    // returns.
    val listener = application.messageBus.syncPublisher(FrontendActionExecutionListener.TOPIC)
    beforeActionExecutedOnBackend(listener, backendActionId)
  }

  override fun actionPerformed(e: AnActionEvent) {
    beforeDelegatingToBackend()
    backendActionPerformed(backendActionId, e)
  }
}
