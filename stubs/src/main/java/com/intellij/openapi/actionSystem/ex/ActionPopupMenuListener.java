// Stand-in for the host's listener of action popup menus being opened and released.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionPopupMenu;
import org.jetbrains.annotations.NotNull;

public interface ActionPopupMenuListener {
  default void actionPopupMenuCreated(@NotNull ActionPopupMenu menu) {}

  default void actionPopupMenuReleased(@NotNull ActionPopupMenu menu) {}
}
