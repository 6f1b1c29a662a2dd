package com.jetbrains.cidr.system.downloading;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

/**
 * Fetches files of another machine into a local folder.
 */
public abstract class Downloader {
  /** Fetches the file (or folder) into {@code localRoot}; its local path, or null when it could not be fetched. */
  public abstract @Nullable Path downloadFile(@NotNull String remotePath, @NotNull String localRoot);

  /** Fetches the folder, with the files its links point to, into {@code localRoot}; its local path, or null. */
  public abstract @Nullable Path downloadFolderWithResolvedSymlinks(@NotNull String remotePath, @NotNull String localRoot);
}
