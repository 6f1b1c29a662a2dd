// Stand-in for the host's virtual file: a file known by path, with a name and a writable flag.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final String PROP_WRITABLE = "writable";

  public abstract @NotNull String getName();

  public abstract @NotNull String getPath();

  public abstract boolean isWritable();

  public boolean isValid() { return true; }

  public boolean isDirectory() { return false; }

  @Override
  public String toString() { return "file://" + getPath(); }
}
