// Stand-in for the host's view of a file's program structure.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class FileViewProvider {
  private final VirtualFile file;

  public FileViewProvider(@NotNull VirtualFile file) { this.file = file; }

  public @NotNull VirtualFile getVirtualFile() { return file; }
}
