// Stand-in for the host's event of a file property change, with the old and the new value.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFilePropertyEvent {
  private final VirtualFile file;
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  public VirtualFilePropertyEvent(@NotNull VirtualFile file, @NotNull String propertyName, @Nullable Object oldValue, @Nullable Object newValue) {
    this.file = file;
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public @NotNull VirtualFile getFile() { return file; }

  public @NotNull String getPropertyName() { return propertyName; }

  public @Nullable Object getOldValue() { return oldValue; }

  public @Nullable Object getNewValue() { return newValue; }
}
