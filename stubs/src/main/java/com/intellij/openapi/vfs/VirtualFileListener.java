// Stand-in for the host's listener of changes to single files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public interface VirtualFileListener {
  default void propertyChanged(@NotNull VirtualFilePropertyEvent event) {}
}
