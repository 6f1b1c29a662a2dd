// Stand-in for the host's registrar of actions at run time: registering, looking up and grouping actions by id.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.OverridingAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionRuntimeRegistrar {
  void registerAction(@NotNull String actionId, @NotNull AnAction action);

  void unregisterAction(@NotNull String actionId);

  void unregisterActionByIdPrefix(@NotNull String idPrefix);

  void replaceAction(@NotNull String actionId, @NotNull AnAction newAction);

  @Nullable AnAction getActionOrStub(@NotNull String actionId);

  @Nullable AnAction getUnstubbedAction(@NotNull String actionId);

  @Nullable AnAction getBaseAction(@NotNull OverridingAction overridingAction);

  void addToGroup(@NotNull AnAction group, @NotNull AnAction action, @NotNull Constraints constraints);

  @Nullable String getId(@NotNull AnAction action);
}
