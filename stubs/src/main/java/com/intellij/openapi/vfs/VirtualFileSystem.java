// Stand-in for the host's virtual file systems.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  public abstract @NotNull String getProtocol();

  public abstract @Nullable VirtualFile findFileByPath(@NotNull String path);

  /**
   * This does a plain lookup with no refresh; in the host this method is abstract and refreshes
   * first.
   */
  public @Nullable VirtualFile refreshAndFindFileByPath(@NotNull String path) { return findFileByPath(path); }
}
