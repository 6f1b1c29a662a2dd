/*
 * Decides how a backend action runs for a PSI element. It maps the backend action ID to its
 * frontend ID and asks each action group in order; the first non-null strategy wins. isAvailable
 * reports whether any group matched. getCallStrategy throws when no group matches, so it must only
 * be called after a true isAvailable.
 */
package com.jetbrains.cidr.radler.refactorings

import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.rdclient.services.RdActionsSupport
import com.jetbrains.rider.actions.EditorBindIgnoredPolicy
import com.jetbrains.rider.actions.RiderActionCallStrategy
import com.jetbrains.rider.actions.RiderActionSupportPolicy

/**
 * Provides customized execution policy of backend and frontend actions.
 */
internal class RadActionSupportPolicy : RiderActionSupportPolicy(), EditorBindIgnoredPolicy {
  override fun isAvailable(psiElement: PsiElement, backendActionId: String): Boolean =
    getCallStrategyOrNull(psiElement, backendActionId) != null

  /**
   * `!!` throws a NullPointerException if no group applies to this element and action.
   */
  override fun getCallStrategy(psiElement: PsiElement, backendActionId: String): RiderActionCallStrategy =
    getCallStrategyOrNull(psiElement, backendActionId)!!

  private fun getCallStrategyOrNull(psiElement: PsiElement, backendActionId: String): RiderActionCallStrategy? {
    val frontendActionId = RdActionsSupport.getInstance().getFrontendActionId(backendActionId)
    return myActionGroups.asSequence()
      .mapNotNull { it.getCallStrategy(frontendActionId, backendActionId, psiElement) }
      .firstOrNull()
  }

  /**
   * Rename on a PsiFile yields BACKEND_FIRST. Rename on a PSI element that is not a PsiFile fails
   * the condition, yields null, and so is not available. Select-word matches only through its
   * mapped frontend ID.
   */
  private val myActionGroups = listOf(
    // Need to use local editor logic.
    frontendOnlyGroup(arrayOf(
      IdeActions.ACTION_EDITOR_SELECT_WORD_AT_CARET,
      IdeActions.ACTION_EDITOR_UNSELECT_WORD_AT_CARET,
    )),

    // Smart condition can be added.
    backendFirstGroup(arrayOf(
      "Rename",
      IdeActions.ACTION_SAFE_DELETE,
      IdeActions.ACTION_MOVE,
      "CopyType"
    ), condition = { it is PsiFile })
  )
}
