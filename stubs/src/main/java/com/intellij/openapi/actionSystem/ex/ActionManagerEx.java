// Stand-in for the host's extended action manager: the implementation the host serves as ActionManager, with popup
// menu listeners, running an action for a component, and the run-time registrar.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionManagerEx extends ActionManager implements ActionRuntimeRegistrar {
  private final List<ActionPopupMenuListener> popupMenuListeners = new CopyOnWriteArrayList<>();

  public static @NotNull ActionManagerEx getInstanceEx() { return (ActionManagerEx)ActionManager.getInstance(); }

  public void addActionPopupMenuListener(@NotNull ActionPopupMenuListener listener, @NotNull Disposable parentDisposable) {
    popupMenuListeners.add(listener);
    Disposer.register(parentDisposable, () -> popupMenuListeners.remove(listener));
  }

  /** Tells the listeners that a popup menu of [place] was released. */
  public void fireActionPopupMenuReleased(@NotNull ActionPopupMenu menu) {
    popupMenuListeners.forEach(it -> it.actionPopupMenuReleased(menu));
  }

  @Override
  public void unregisterActionByIdPrefix(@NotNull String idPrefix) {
    getActionIdList(idPrefix).forEach(this::unregisterAction);
  }

  @Override
  public void replaceAction(@NotNull String actionId, @NotNull AnAction newAction) {
    unregisterAction(actionId);
    registerAction(actionId, newAction);
  }

  /**
   * Both lookups return the registered action itself here, where the host's getActionOrStub may
   * return an unloaded stub.
   */
  @Override
  public @Nullable AnAction getActionOrStub(@NotNull String actionId) { return getAction(actionId); }

  @Override
  public @Nullable AnAction getUnstubbedAction(@NotNull String actionId) { return getAction(actionId); }

  /**
   * Always null here, unlike the host, which returns the registered action that the overriding
   * action replaces.
   */
  @Override
  public @Nullable AnAction getBaseAction(@NotNull OverridingAction overridingAction) { return null; }

  @Override
  public void addToGroup(@NotNull AnAction group, @NotNull AnAction action, @NotNull Constraints constraints) {
    ((DefaultActionGroup)group).add(action, constraints, this);
  }
}
