// Stand-in for the host's virtual file: here always a file of the local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public abstract @NotNull String getPath();

  public @NotNull String getName() {
    Path name = toNioPath().getFileName();
    return name == null ? getPath() : name.toString();
  }

  public @NotNull Path toNioPath() { return Path.of(getPath()); }

  public boolean isDirectory() { return Files.isDirectory(toNioPath()); }

  public boolean exists() { return Files.exists(toNioPath()); }

  public boolean isValid() { return exists(); }

  public @Nullable VirtualFile getParent() {
    Path parent = toNioPath().getParent();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByNioFile(parent);
  }

  @Override public String toString() { return "file://" + getPath(); }
}
