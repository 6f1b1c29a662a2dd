// Stand-in for the host's local file system: virtual files over java.nio paths.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static @NotNull LocalFileSystem getInstance() { return INSTANCE; }

  @Override
  public @NotNull String getProtocol() { return PROTOCOL; }

  @Override
  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    try {
      return findFileByNioFile(Path.of(path));
    }
    catch (InvalidPathException e) {
      return null;
    }
  }

  public @Nullable VirtualFile findFileByIoFile(@NotNull File file) { return findFileByNioFile(file.toPath()); }

  public @Nullable VirtualFile refreshAndFindFileByIoFile(@NotNull File file) { return findFileByIoFile(file); }

  /**
   * Each lookup makes a new VirtualFile straight from the disk, so the refreshAndFind methods do
   * just what the find methods do; the host keeps cached file objects and reads the disk again
   * only on a refresh.
   */
  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) { return Files.exists(path) ? new VirtualFile(path) : null; }

  public @Nullable VirtualFile refreshAndFindFileByNioFile(@NotNull Path path) { return findFileByNioFile(path); }
}
