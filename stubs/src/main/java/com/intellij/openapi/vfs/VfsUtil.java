// Stand-in for the host's virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class VfsUtil {
  private VfsUtil() {}

  /** The file of the local file system at [file]'s path (looked up again from the disk when [refreshIfNeeded]). */
  public static @org.jetbrains.annotations.Nullable VirtualFile findFileByIoFile(@NotNull File file, boolean refreshIfNeeded) {
    return refreshIfNeeded ? LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file) : LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  public static @NotNull File virtualToIoFile(@NotNull VirtualFile file) { return new File(file.getPath()); }
}
