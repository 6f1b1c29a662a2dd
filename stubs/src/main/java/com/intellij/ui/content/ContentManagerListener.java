// Stand-in for the host's listener of a tool window's contents.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;

public interface ContentManagerListener {
  default void contentAdded(@NotNull Content content) {}

  default void contentRemoved(@NotNull Content content) {}
}
