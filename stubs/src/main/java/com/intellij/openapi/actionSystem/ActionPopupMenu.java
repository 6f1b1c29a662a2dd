// Stand-in for the host's popup menu of a group of actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.JPopupMenu;
import java.util.function.Supplier;

public interface ActionPopupMenu {
  @NotNull JPopupMenu getComponent();

  @NotNull String getPlace();

  @NotNull ActionGroup getActionGroup();

  void setDataContext(@NotNull Supplier<? extends DataContext> dataProvider);
}
