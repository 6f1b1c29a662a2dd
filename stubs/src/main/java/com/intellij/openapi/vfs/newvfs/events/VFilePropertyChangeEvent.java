// Stand-in for the host's file-system change events: a property (such as the name) of a file changed, from the old value
// to the new one.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFilePropertyChangeEvent extends VFileEvent {
  private final VirtualFile file;
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  /**
   * No check is made that the values suit the property; the host's event checks them for the
   * properties it knows, such as the name.
   */
  public VFilePropertyChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull String propertyName) {
    this(requestor, file, propertyName, null, null);
  }

  public VFilePropertyChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull String propertyName,
                                  @Nullable Object oldValue, @Nullable Object newValue) {
    super(requestor);
    this.file = file;
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public @Nullable Object getOldValue() { return oldValue; }

  public @Nullable Object getNewValue() { return newValue; }

  @Override
  public @NotNull VirtualFile getFile() { return file; }

  @Override
  public @NotNull String getPath() { return file.getPath(); }

  public @NotNull String getPropertyName() { return propertyName; }
}
