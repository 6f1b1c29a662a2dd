// Stand-in for the host's version-control changes: one changed file.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class Change {
  private final VirtualFile file;

  public Change(@NotNull VirtualFile file) { this.file = file; }

  public @NotNull VirtualFile getVirtualFile() { return file; }

  @Override
  public String toString() { return file.getName(); }
}
