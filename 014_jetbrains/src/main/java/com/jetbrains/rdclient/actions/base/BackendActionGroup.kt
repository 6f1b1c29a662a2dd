/*
 * Frontend group that mirrors a backend action group: it may hold local children, and when it has
 * none for an event, its children are fetched from the backend. Updates run on a background thread
 * and mark a childless group as performable as a whole. Under the new action update path, update
 * refuses to run, and so does getChildren outside headless mode. Performing the group hands
 * execution straight to the backend.
 */
package com.jetbrains.rdclient.actions.base

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.OverridingAction
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.util.application
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.ide.model.InlineActionsInfo
import com.jetbrains.rdclient.patches.isPatchEngineEnabled

@Suppress("kotlin:S1113", "KotlinInheritedFinalProperty", "RedundantSuppression")
open class BackendActionGroup protected constructor(final override val backendActionId: String,
                                                    actions: List<AnAction>,
                                                    final override val requirements: AccessRequirements?)
  : DefaultActionGroup(actions), OverridingAction, DumbAware, BackendActionTrait {
  
  companion object {
    /**
     * Creates a BackendActionGroup backed by [actions].
     * The search tag and non-empty [inlineActions] are attached to the template presentation.
     */
    fun create(backendActionId: String, actions: List<AnAction>, inlineActions: List<AnAction>, inlineInfo: InlineActionsInfo, requirements: AccessRequirements? = null): BackendActionGroup {
      // Client properties are set only when present, so a null searchTag or empty inlineActions
      // leaves the template presentation untouched.
      return BackendActionGroup(backendActionId, actions, requirements).apply {
        if (inlineInfo.searchTag != null) templatePresentation.putClientProperty(ActionUtil.SEARCH_TAG, inlineInfo.searchTag)
        if (inlineActions.isNotEmpty()) templatePresentation.putClientProperty(ActionUtil.INLINE_ACTIONS, inlineActions)
      }
    }
  
    /**
     * Creates a BackendActionGroup residing on the backend with no children added.
     */
    fun create(backendActionId: String, requirements: AccessRequirements?): BackendActionGroup {
      // With no local children this group reports childrenCount 0, so update marks it performable
      // and getChildren asks the backend whenever it is given an event.
      return BackendActionGroup(backendActionId, emptyList(), requirements)
    }
  }
  
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
  
  override fun beforeActionPerformedUpdate(e: AnActionEvent) {
    // Under the new update path, the base pre-perform update is skipped.
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return
    }
    
    @Suppress("DEPRECATION")
    super.beforeActionPerformedUpdate(e)
  }
  
  /**
   * Example: a group created with two local actions keeps isPerformGroup only if its template
   * presentation already set it, while an empty group always gets true.
   */
  override fun update(e: AnActionEvent) {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      throw UnsupportedOperationException("${javaClass.name}#update ($backendActionId)")
    }
    
    // A group without local children is performed as a whole
    e.presentation.isPerformGroup = childrenCount == 0 || templatePresentation.isPerformGroup
    
    // For new patch engine
    if (isPatchEngineEnabled()) {
      backendAsyncUpdatePresentation(backendActionId, this, e)
    }
  }
  
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // Headless environments are exempt from this guard and still resolve children here.
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled() && !application.isHeadlessEnvironment) {
      throw UnsupportedOperationException("${javaClass.name}#update ($backendActionId)")
    }
    
    val fastChildren = super.getChildren(e)
    // A null event or any local children skip the backend, and a null backend result becomes an
    // empty array.
    if (e != null && fastChildren.isEmpty()) {
      // for new patch engine support
      return backendAsyncGetChildren(backendActionId, e) ?: emptyArray()
    }
    return fastChildren
  }
  
  override fun actionPerformed(e: AnActionEvent) {
    backendActionPerformed(backendActionId, e)
  }
}
