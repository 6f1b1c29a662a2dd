// Stand-in for the host's file-system change events.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VFileEvent {
  private final Object requestor;

  protected VFileEvent(@Nullable Object requestor) { this.requestor = requestor; }

  public @Nullable Object getRequestor() { return requestor; }

  public abstract @Nullable VirtualFile getFile();

  public abstract @NotNull String getPath();

  @Override
  public String toString() { return getClass().getSimpleName() + "(" + getPath() + ")"; }
}
