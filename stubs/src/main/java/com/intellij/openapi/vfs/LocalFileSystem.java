// Stand-in for the host's local file system of virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static @NotNull LocalFileSystem getInstance() { return INSTANCE; }

  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
    if (!Files.exists(path)) return null;
    String absolute = path.toAbsolutePath().normalize().toString();
    return new VirtualFile() {
      @Override public @NotNull String getPath() { return absolute; }

      @Override public boolean equals(Object o) { return o instanceof VirtualFile file && file.getPath().equals(absolute); }

      @Override public int hashCode() { return absolute.hashCode(); }
    };
  }

  public @Nullable VirtualFile findFileByPath(@NotNull String path) { return findFileByNioFile(Path.of(path)); }

  public @Nullable VirtualFile refreshAndFindFileByPath(@NotNull String path) { return findFileByPath(path); }
}
