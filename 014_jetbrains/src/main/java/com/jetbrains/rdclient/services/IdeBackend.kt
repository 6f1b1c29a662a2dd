package com.jetbrains.rdclient.services

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.ide.model.CompletionPresentationModel
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.actions.ActionCallStrategy
import com.jetbrains.rdclient.actions.base.BackendDelegatingAction
import com.jetbrains.rdclient.util.idea.callSynchronously

/**
 * A project's backend as the client sees it (project service; a product registers its own): the solution model and
 * protocol, which actions the backend takes over and how, and what it answers for completion and imports.
 */
abstract class IdeBackend(val project: Project) {
  abstract val kind: String
  abstract val solution: Solution
  abstract val protocol: IProtocol

  /** Frontend actions the backend runs: [overrideActions] puts a delegating action in their place. */
  open val delegatedActionIds: Collection<String> get() = emptyList()

  open fun getActionCallStrategy(psiElement: PsiElement, backendActionId: String): ActionCallStrategy = ActionCallStrategy.FrontendOnly

  fun getBackendActionId(frontendActionId: String): String = AppLevelIdeBackend.getInstance().getBackendActionId(frontendActionId)

  /** Replaces each delegated action by one that hands it to the backend or runs it locally. */
  protected fun overrideActions() {
    val actionManager = ActionManager.getInstance()
    for (id in delegatedActionIds) {
      val action = actionManager.getAction(id) ?: continue
      if (action is BackendDelegatingAction) continue
      actionManager.unregisterAction(id)
      actionManager.registerAction(id, BackendDelegatingAction(action, getBackendActionId(id)))
    }
  }

  open fun isCompletionEnabled(editor: Editor): Boolean = false

  open fun isAutoImportEnabled(editor: Editor): Boolean = false

  open fun <TData, TResult> callSynchronously(endpoint: IRdCall<in TData, out TResult>, data: TData, sessionLifetime: Lifetime): TResult? =
    endpoint.callSynchronously(data, protocol, sessionLifetime)

  open fun isEscapeAvailable(): Boolean = false

  open fun useIdeaAltEnterMenu(): Boolean = true

  /** Shows the backend's display name of a completion item: its parts joined. */
  open fun renderCompletionItemDisplayName(displayName: CompletionPresentationModel, presentation: LookupElementPresentation) {
    presentation.setItemText(displayName.parts.joinToString("") { it.text })
  }

  companion object {
    fun getInstance(project: Project): IdeBackend = project.service()
  }
}
