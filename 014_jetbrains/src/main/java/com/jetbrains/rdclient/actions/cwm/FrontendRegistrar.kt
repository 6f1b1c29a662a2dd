/*
 * Wraps an ActionRuntimeRegistrar so that dynamic ids, as judged by ActionProvider.isDynamicId,
 * live in a concurrent map with weakly held values while all other ids go to the delegate.
 * Registering a dynamic id records it in addedIds, and the map's eviction callback records it in
 * removedIds once the action is collected. drainDynamicActionUpdates swaps both sets for fresh
 * ones and returns their contents as a single update. Unregistering and getBaseAction throw for
 * every id.
 */
package com.jetbrains.rdclient.actions.cwm

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionIdProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.OverridingAction
import com.intellij.openapi.actionSystem.ex.ActionRuntimeRegistrar
import com.intellij.util.containers.CollectionFactory
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.ide.model.ActionRegistrationUpdate
import com.jetbrains.rdclient.actions.base.BackendActionTrait

import java.util.concurrent.atomic.AtomicReference

internal class FrontendRegistrar(
  val delegate: ActionRuntimeRegistrar
) : ActionRuntimeRegistrar {
  /**
   * Held in an AtomicReference so that a drain can swap the whole set for an empty one in a single
   * step.
   */
  val addedIds: AtomicReference<MutableSet<String>> =
    AtomicReference(ConcurrentCollectionFactory.createConcurrentSet<String>())
  val removedIds: AtomicReference<MutableSet<String>> =
    AtomicReference(ConcurrentCollectionFactory.createConcurrentSet<String>())
  /**
   * A dynamic action stays in this map only while something else references it, such as the group
   * it was added to.
   */
  val dynamicActions = CollectionFactory.createConcurrentWeakValueMap<String, AnAction> { _, actionId ->
    removedIds.get().add(actionId)
  }

  fun drainDynamicActionUpdates(): ActionRegistrationUpdate? {
    // Force `removedIds` update in case the GC didn't run
    dynamicActions.size

    val addedIds = addedIds.getAndSet(ConcurrentCollectionFactory.createConcurrentSet())
    val removedIds = removedIds.getAndSet(ConcurrentCollectionFactory.createConcurrentSet())
    // Returns null when nothing changed, so the host sends no message.
    if (addedIds.isEmpty() && removedIds.isEmpty()) {
      return null
    }
    return ActionRegistrationUpdate(ArrayList(addedIds), ArrayList(removedIds))
  }

  override fun unregisterActionByIdPrefix(idPrefix: String): Nothing {
    throw UnsupportedOperationException()
  }

  override fun unregisterAction(actionId: String): Nothing {
    throw UnsupportedOperationException()
  }

  override fun getBaseAction(overridingAction: OverridingAction): AnAction? {
    throw UnsupportedOperationException()
  }

  override fun registerAction(actionId: String, action: AnAction) {
    // The put happens before the assertion, so a duplicate id replaces the earlier action and is
    // only logged.
    if (ActionProvider.isDynamicId(actionId)) {
      val prev = dynamicActions.put(actionId, action)
      addedIds.get().add(actionId)
      LOG.assertTrue(prev == null, "$actionId is already registered")
    } else {
      delegate.registerAction(actionId, action)
    }
  }

  override fun getActionOrStub(actionId: String): AnAction? {
    if (ActionProvider.isDynamicId(actionId)) {
      return dynamicActions.get(actionId)
    } else {
      return delegate.getActionOrStub(actionId)
    }
  }

  override fun getUnstubbedAction(actionId: String): AnAction? {
    if (ActionProvider.isDynamicId(actionId)) {
      return dynamicActions.get(actionId)
    } else {
      return delegate.getUnstubbedAction(actionId)
    }
  }

  /**
   * Delegated for dynamic actions too, and the group keeps a reference to the added action.
   */
  override fun addToGroup(group: AnAction, action: AnAction, constraints: Constraints) {
    delegate.addToGroup(group, action, constraints)
  }

  override fun replaceAction(actionId: String, newAction: AnAction) {
    // The assertion only logs, and the call is still delegated.
    LOG.assertTrue(!ActionProvider.isDynamicId(actionId), "$actionId must not be replaced")
    delegate.replaceAction(actionId, newAction)
  }

  override fun getId(action: AnAction): String? {
    // Backend groups with their own id, such as those from createDefaultActionGroup, answer it
    // directly. This covers dynamic ids that the delegate never registered.
    return if (action is BackendActionTrait && action is ActionIdProvider) action.getId() else delegate.getId(action)
  }
}
