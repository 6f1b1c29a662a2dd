// Stand-in for the host's popup menu of actions opened from a place.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ActionPopupMenu {
  @NotNull String getPlace();
}
