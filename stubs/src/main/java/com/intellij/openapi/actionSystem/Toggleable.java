// Stand-in for the host's marker of actions with a selected state.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface Toggleable {
  String SELECTED_KEY = "selected";

  static void setSelected(@NotNull Presentation presentation, boolean selected) { presentation.putClientProperty(SELECTED_KEY, selected); }

  static boolean isSelected(@NotNull Presentation presentation) { return Boolean.TRUE.equals(presentation.getClientProperty(SELECTED_KEY)); }
}
