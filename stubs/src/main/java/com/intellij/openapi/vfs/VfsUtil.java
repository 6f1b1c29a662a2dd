// Stand-in for the host's virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class VfsUtil {
  private VfsUtil() {}

  public static @NotNull File virtualToIoFile(@NotNull VirtualFile file) { return new File(file.getPath()); }
}
