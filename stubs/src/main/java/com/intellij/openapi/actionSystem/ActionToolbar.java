// Stand-in for the host's toolbar of a group of actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface ActionToolbar {
  @NotNull JComponent getComponent();

  @Nullable JComponent getTargetComponent();

  void setTargetComponent(@Nullable JComponent component);

  void updateActionsImmediately();

  @NotNull ActionGroup getActionGroup();
}
