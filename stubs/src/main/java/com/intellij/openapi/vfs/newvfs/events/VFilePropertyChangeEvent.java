// Stand-in for the host's file-system change events: a property (such as the name) of a file changed.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFilePropertyChangeEvent extends VFileEvent {
  private final VirtualFile file;
  private final String propertyName;

  public VFilePropertyChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull String propertyName) {
    super(requestor);
    this.file = file;
    this.propertyName = propertyName;
  }

  @Override
  public @NotNull VirtualFile getFile() { return file; }

  @Override
  public @NotNull String getPath() { return file.getPath(); }

  public @NotNull String getPropertyName() { return propertyName; }
}
