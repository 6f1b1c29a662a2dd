// Stand-in for the host's file-system change events.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileDeleteEvent extends VFileEvent {
  private final VirtualFile file;
  private final String path;

  /**
   * The path is stored as given; the host derives it from the deleted file, so here the two can
   * disagree.
   */
  public VFileDeleteEvent(@Nullable Object requestor, @Nullable VirtualFile file, @NotNull String path) {
    super(requestor);
    this.file = file;
    this.path = path;
  }

  @Override
  public @Nullable VirtualFile getFile() { return file; }

  @Override
  public @NotNull String getPath() { return path; }
}
