package com.jetbrains.rdclient.actions.cwm

import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionIdProvider
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Anchor
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAware
import com.intellij.util.diff.Diff
import com.intellij.util.diff.FilesTooBigForDiffException
import com.jetbrains.rd.actions.applyPresentationModel
import com.jetbrains.rd.ide.model.ActionBaseModel
import com.jetbrains.rd.ide.model.ActionBehaviourSpecificationModel
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.AnchorModel
import com.jetbrains.rd.ide.model.GroupBaseModel
import com.jetbrains.rd.ide.model.GroupKind
import com.jetbrains.rdclient.actions.base.BackendActionTrait
import com.jetbrains.rdclient.actions.base.FrontendActionUpdateInterceptor
import com.jetbrains.rdclient.actions.base.backendActionPerformed
import com.jetbrains.rdclient.actions.base.backendAsyncGetChildren
import com.jetbrains.rdclient.actions.base.backendAsyncUpdatePresentation

internal val LOG = logger<FrontendActionsRegistrationHost>()
private const val DYNAMIC_ACTIONS_SYNC_INTERVAL = 10_000L

/**
 * A null specification maps to null, so no remote behavior is set.
 */
internal fun ActionBehaviourSpecificationModel?.toBehavior(): ActionRemoteBehavior? {
  return when (this) {
    null -> null

    // Businesslogic:
    ActionBehaviourSpecificationModel.FrontendOnly -> ActionRemoteBehavior.FrontendOnly
    ActionBehaviourSpecificationModel.FrontendThenBackend -> ActionRemoteBehavior.FrontendThenBackend
    ActionBehaviourSpecificationModel.BackendOnly -> ActionRemoteBehavior.BackendOnly
    ActionBehaviourSpecificationModel.BackendThenFrontend -> ActionRemoteBehavior.BackendThenFrontend

    // Technical:
    ActionBehaviourSpecificationModel.Duplicated -> ActionRemoteBehavior.Duplicated
    ActionBehaviourSpecificationModel.Disabled -> ActionRemoteBehavior.Disabled
  }
}

fun ActionConstraintModel.toConstraints() = Constraints(anchor.toAnchor(), relativeToActionId)

fun AnchorModel.toAnchor(): Anchor = when (this) {
  AnchorModel.First -> Anchor.FIRST
  AnchorModel.Last -> Anchor.LAST
  AnchorModel.Before -> Anchor.BEFORE
  AnchorModel.After -> Anchor.AFTER
}

/**
 * Only backend children are removed, so children without BackendActionTrait stay even when missing
 * from newChildren. Deletions reported by the diff are ignored; the removal pass below has already
 * handled them.
 */
internal fun insertNewChildren(oldGroup: DefaultActionGroup,
                               newChildren: Array<AnAction>,
                               idToConstraint: Map<String, ActionConstraintModel>,
                               deps: Deps) {
  val backend = deps.backend
  val actionRegistrar = deps.actionRegistrar

  // Drop backend children that are no longer present
  oldGroup.getChildren(deps.actionManager).asSequence()
    .filter { !newChildren.contains(it) }
    .filter { it is BackendActionTrait }
    .forEach { oldGroup.remove(it, actionRegistrar.getId(it)) }

  // Read again after the removals so the diff is built against the current children.
  val oldChildren = oldGroup.getChildren(deps.actionManager)
  // If the diff is too large, nothing is inserted, but the removals above remain applied.
  try {
    // Only insertions are applied. For old [A, B] and new [A, X, B], the one change has line0 = 1,
    // line1 = 1 and inserted = 1, so X goes before B.
    var change = Diff.buildChanges(oldChildren, newChildren)
    while (change != null) {
      if (change.inserted > 0) {
        val start0 = change.line0
        val size0 = oldChildren.size
        // The fallback puts the inserted actions before the old child at the change position. A
        // line0 equal to the old size means an append, which maps to LAST.
        val constraintsFallback = if (start0 < size0) {
          val relativeToActionId = actionRegistrar.getId(oldChildren[start0])
          Constraints(Anchor.BEFORE, relativeToActionId)
        }
        else {
          require(start0 == size0) { "start0 $start0 > size0 $size0" }
          Constraints.LAST
        }
        for (index in change.line1 until change.line1 + change.inserted) {
          val newAction = newChildren[index]
          val newActionId = actionRegistrar.getId(newAction)?.let { backend.getBackendActionId(it) }
          val backendConstraints = idToConstraint[newActionId]?.toConstraints()
          // A backend constraint anchored LAST gives way to the positional fallback so the new
          // order is kept. With no backend constraint the result is null, and LAST applies below
          // rather than the fallback.
          val finalConstraints = if (backendConstraints?.myAnchor != Anchor.LAST) backendConstraints else constraintsFallback
          // An action that only moved also shows up as an insertion, so it is not added twice.
          if (!oldChildren.contains(newAction)) {
            actionRegistrar.addToGroup(oldGroup, newAction, finalConstraints ?: Constraints.LAST)
          }
        }
      }
      change = change.link
    }
  }
  catch (e: FilesTooBigForDiffException) {
    // the group is left as it is
  }
}

internal fun createDefaultActionGroup(frontendGroupId: String,
                                      children: Array<AnAction>,
                                      inlineActions: List<AnAction>,
                                      model: GroupBaseModel): ActionGroup {
  val newGroup = object : DefaultActionGroup(*children), BackendActionTrait, DumbAware, ActionIdProvider {
    // FrontendRegistrar.getId returns this id for the group.
    override fun getId(): String = frontendGroupId

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
      // With the new update path enabled, this method and getChildren must not be called. They
      // fail fast and name the group.
      if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
        throw UnsupportedOperationException("${javaClass.name}#update ($frontendGroupId)")
      }
      // The group is hidden when empty only for NonEmpty. A Dynamic group created without children
      // is not disabled while empty, since its children come from the backend.
      e.presentation.setHideGroupIfEmpty(model.kind == GroupKind.NonEmpty)
      e.presentation.setDisableGroupIfEmpty(model.kind != GroupKind.Dynamic || children.isNotEmpty())
      backendAsyncUpdatePresentation(frontendGroupId, this, e)
    }

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
        throw UnsupportedOperationException("${javaClass.name}#update ($frontendGroupId)")
      }
      // Local children take priority. The backend is asked only when there are none and an event
      // exists, and a null reply counts as empty.
      val fastChildren = super.getChildren(e)
      if (e != null && fastChildren.isEmpty()) {
        return backendAsyncGetChildren(frontendGroupId, e) ?: emptyArray()
      }
      return fastChildren
    }

    override fun actionPerformed(e: AnActionEvent) {
      backendActionPerformed(frontendGroupId, e)
    }
  }
  newGroup.applyPresentation(model, inlineActions)
  return newGroup
}

internal fun AnAction.applyPresentation(model: ActionBaseModel) {
  applyPresentationModel(null, templatePresentation, model.presentation)
}

internal fun ActionGroup.applyPresentation(model: GroupBaseModel, inlineActions: List<AnAction> = emptyList()) {
  applyPresentationModel(null, templatePresentation, model.presentation)
  // An empty list leaves the existing client property untouched.
  if (inlineActions.isNotEmpty()) {
    templatePresentation.putClientProperty(ActionUtil.INLINE_ACTIONS, inlineActions)
  }
}
