/*
 * Mirrors the children that the backend publishes for its groups into the frontend action tree for
 * one client session. Each protocol update goes through updateGroups: createActions turns the
 * child models into actions, reusing any action already registered under the same id, and
 * insertNewChildren merges them into the existing frontend group. That merge first drops stale
 * backend children, then diffs the old and new child arrays and adds only the inserted ones, with
 * constraints taken from the backend or from their position in the diff. A coroutine loop tied to
 * the protocol lifetime periodically drains the registrar's dynamic-id changes and fires them back
 * over the protocol.
 */
package com.jetbrains.rdclient.actions.cwm

import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionIdProvider
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Anchor
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.actionSystem.ex.ActionRuntimeRegistrar
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAware
import com.intellij.util.diff.Diff
import com.intellij.util.diff.FilesTooBigForDiffException
import com.jetbrains.rd.actions.applyPresentationModel
import com.jetbrains.rd.ide.model.ActionBaseModel
import com.jetbrains.rd.ide.model.ActionBehaviourSpecificationModel
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.ActionsModel
import com.jetbrains.rd.ide.model.AnchorModel
import com.jetbrains.rd.ide.model.GroupBaseModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import com.jetbrains.rd.ide.model.GroupKind
import com.jetbrains.rd.ide.model.ToggleActionModel
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.protocol.RootExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.coroutineScope
import com.jetbrains.rdclient.actions.base.BackendAction
import com.jetbrains.rdclient.actions.base.BackendActionGroup
import com.jetbrains.rdclient.actions.base.BackendActionTrait
import com.jetbrains.rdclient.actions.base.FrontendActionUpdateInterceptor
import com.jetbrains.rdclient.actions.base.backendActionPerformed
import com.jetbrains.rdclient.actions.base.backendAsyncGetChildren
import com.jetbrains.rdclient.actions.base.backendAsyncUpdatePresentation
import com.jetbrains.rdclient.actions.base.BackendToggleAction
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.services.AppLevelIdeBackend
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Internal so that FrontendRegistrar, in the same package, logs through it too.
 */
internal val LOG = logger<FrontendActionsRegistrationHost>()
/**
 * Milliseconds, as passed to delay: 10 seconds between dynamic-id reports.
 */
private const val DYNAMIC_ACTIONS_SYNC_INTERVAL = 10_000L

/** What [insertNewChildren] works with: the id mapping of the backend, the registrar and the action manager. */
internal class Deps(val backend: AppLevelIdeBackend, val actionRegistrar: ActionRuntimeRegistrar, val actionManager: ActionManager)

/**
 * A client session's registration of backend actions: the children the backend publishes for its groups become
 * frontend actions ([BackendAction], [BackendToggleAction], backend groups), registered through [FrontendRegistrar]
 * and inserted into the frontend groups of the same ids; the dynamic ids registered or dropped are reported back to
 * the backend every [DYNAMIC_ACTIONS_SYNC_INTERVAL] ms.
 */
class FrontendActionsRegistrationHost(private val session: ClientAppSession) : LifetimedService() {
  /**
   * Dynamic ids stay in this registrar's own map, and every other id goes to the application
   * ActionManagerEx.
   */
  internal val registrar = FrontendRegistrar(ActionManagerEx.getInstanceEx())

  /**
   * A getter, so each access builds a new Deps and looks up the services again. The registrar is
   * passed as the action registrar, so ids of backend groups resolve through it.
   */
  private val deps: Deps get() = Deps(AppLevelIdeBackend.getInstance(), registrar, ActionManager.getInstance())

  /** The frontend actions for the backend's children of a group; an action the backend disables is left out. */
  fun createActions(model: GroupIdAndChildrenModel): Array<AnAction> =
    model.children.filter { it.behavior.toBehavior() != ActionRemoteBehavior.Disabled }.map { getOrCreateAction(it) }.toTypedArray()

  /**
   * An id that is already registered returns the existing object. A repeated update therefore
   * yields the same action instance, which the diff in insertNewChildren can match against the
   * group's current children.
   */
  private fun getOrCreateAction(model: ActionBaseModel): AnAction {
    registrar.getActionOrStub(model.id)?.let { return it }
    // Dynamic-kind groups start with no children, so their children are fetched from the backend
    // on demand. Other groups, toggles and plain actions get their presentation copied from the
    // model.
    val action = when (model) {
      is GroupBaseModel ->
        if (model.kind == GroupKind.Dynamic) createDefaultActionGroup(model.id, emptyArray(), emptyList(), model)
        else BackendActionGroup.create(model.id, emptyList(), emptyList(), model.inlineInfo).also { it.applyPresentation(model) }
      is ToggleActionModel -> BackendToggleAction(model.id).also { it.applyPresentation(model) }
      else -> BackendAction(model.id).also { it.applyPresentation(model) }
    }
    // For a dynamic id this also queues the id for the next syncDynamicActions report.
    registrar.registerAction(model.id, action)
    return action
  }

  /** Puts the backend's children of each group into the frontend group of that id. */
  fun updateGroups(groups: List<GroupIdAndChildrenModel>) {
    for (group in groups) {
      // Only a DefaultActionGroup can take insertions, so a missing group, or one of another type,
      // is skipped with a warning.
      val frontendGroup = registrar.getActionOrStub(group.id) as? DefaultActionGroup
      if (frontendGroup == null) {
        LOG.warn("No frontend group ${group.id} for the backend's children")
        continue
      }
      // Pairs child i with constraint i, up to the shorter list, and keeps only non-null
      // constraints. For example, children [a, b, c] with constraints [null, X] give {b: X}.
      val idToConstraint = group.children.zip(group.constraints).mapNotNull { (child, constraint) -> constraint?.let { child.id to it } }.toMap()
      // Children that the backend marks Disabled are filtered out by createActions, so their
      // constraints are never used.
      insertNewChildren(frontendGroup, createActions(group), idToConstraint, deps)
    }
  }

  /** Reports the dynamic ids registered or collected since the last report, if any. */
  fun syncDynamicActions() {
    // Fires nothing when no dynamic id was added or collected since the previous drain.
    registrar.drainDynamicActionUpdates()?.let { session.protocol.actionsModel.dynamicActionsUpdate.fire(it) }
  }

  /**
   * The group subscription and the sync loop are both bound to the lifetime of the protocol
   * extension.
   */
  class ProtocolListener : RootExtListener<ActionsModel> {
    override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: ActionsModel) {
      val host = getInstance(session)
      model.groupsChildren.advise(lifetime) { host.updateGroups(it) }
      lifetime.coroutineScope.launch {
        while (true) {
          // The delay comes first, so the first report is sent one interval after the extension is
          // created.
          delay(DYNAMIC_ACTIONS_SYNC_INTERVAL)
          host.syncDynamicActions()
        }
      }
    }
  }

  companion object {
    /**
     * One host per client session, resolved as a session service.
     */
    fun getInstance(session: ClientAppSession): FrontendActionsRegistrationHost = session.service()
  }
}

/**
 * A null specification maps to null, and createActions keeps such a child because null is not
 * Disabled.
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
 * Only frontend actions that implement BackendActionTrait are ever removed, so children
 * contributed locally stay in the group.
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

  // Re-read after the removals, so the diff and the fallback positions refer to the trimmed list.
  val oldChildren = oldGroup.getChildren(deps.actionManager)
  try {
    var change = Diff.buildChanges(oldChildren, newChildren)
    while (change != null) {
      if (change.inserted > 0) {
        val start0 = change.line0
        val size0 = oldChildren.size
        // The fallback places the whole hunk before the old child at the hunk's start. For
        // example, old [A, B] and new [A, X, B] give line0 = 1, so X falls back to BEFORE B.
        val constraintsFallback = if (start0 < size0) {
          val relativeToActionId = actionRegistrar.getId(oldChildren[start0])
          Constraints(Anchor.BEFORE, relativeToActionId)
        }
        else {
          // A hunk can start at most at the end of the old list, and that case means an append.
          require(start0 == size0) { "start0 $start0 > size0 $size0" }
          Constraints.LAST
        }
        for (index in change.line1 until change.line1 + change.inserted) {
          val newAction = newChildren[index]
          // The registered id passes through the backend's id mapping before the constraint
          // lookup, and a null id finds no constraint.
          val newActionId = actionRegistrar.getId(newAction)?.let { backend.getBackendActionId(it) }
          val backendConstraints = idToConstraint[newActionId]?.toConstraints()
          // A backend LAST is replaced by the hunk position, and any other backend anchor is kept.
          // With no backend constraint this is null, so the action is added with Constraints.LAST.
          val finalConstraints = if (backendConstraints?.myAnchor != Anchor.LAST) backendConstraints else constraintsFallback
          // Deletions from the diff are ignored, so a child that only moved is already present and
          // keeps its old place.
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
  // Implements ActionIdProvider so that FrontendRegistrar.getId returns frontendGroupId even when
  // the delegate does not know the group.
  val newGroup = object : DefaultActionGroup(*children), BackendActionTrait, DumbAware, ActionIdProvider {
    override fun getId(): String = frontendGroupId

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
      if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
        throw UnsupportedOperationException("${javaClass.name}#update ($frontendGroupId)")
      }
      // NonEmpty groups hide when empty. Emptiness disables the group unless it is Dynamic and was
      // created with no children, as getOrCreateAction does.
      e.presentation.setHideGroupIfEmpty(model.kind == GroupKind.NonEmpty)
      e.presentation.setDisableGroupIfEmpty(model.kind != GroupKind.Dynamic || children.isNotEmpty())
      backendAsyncUpdatePresentation(frontendGroupId, this, e)
    }

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
        throw UnsupportedOperationException("${javaClass.name}#update ($frontendGroupId)")
      }
      // Locally inserted children come first. The backend is asked only when there are none and an
      // event exists, and a null answer becomes an empty array.
      val fastChildren = super.getChildren(e)
      if (e != null && fastChildren.isEmpty()) {
        return backendAsyncGetChildren(frontendGroupId, e) ?: emptyArray()
      }
      return fastChildren
    }

    override fun actionPerformed(e: AnActionEvent) {
      // Performing the group itself is forwarded to the backend under its frontend id.
      backendActionPerformed(frontendGroupId, e)
    }
  }
  newGroup.applyPresentation(model, inlineActions)
  return newGroup
}

internal fun AnAction.applyPresentation(model: ActionBaseModel) {
  // Copies the model's presentation into the template presentation that each update starts from.
  applyPresentationModel(null, templatePresentation, model.presentation)
}

internal fun ActionGroup.applyPresentation(model: GroupBaseModel, inlineActions: List<AnAction> = emptyList()) {
  applyPresentationModel(null, templatePresentation, model.presentation)
  // The inline-actions client property is set only for a non-empty list, so an existing value is
  // never cleared.
  if (inlineActions.isNotEmpty()) {
    templatePresentation.putClientProperty(ActionUtil.INLINE_ACTIONS, inlineActions)
  }
}
