// Stand-in for the host's toolbar of a group of actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Dimension;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  /** The toolbar [component] is in, if any. */
  static @Nullable ActionToolbar findToolbarBy(@Nullable Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (c instanceof ActionToolbar toolbar) return toolbar;
    }
    return null;
  }

  @NotNull JComponent getComponent();

  @Nullable JComponent getTargetComponent();

  void setTargetComponent(@Nullable JComponent component);

  void updateActionsImmediately();

  @NotNull ActionGroup getActionGroup();
}
