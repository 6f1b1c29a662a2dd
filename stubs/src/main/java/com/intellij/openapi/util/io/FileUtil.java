// Stand-in for the host's file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {
  private FileUtil() {}

  public static @NotNull String toSystemIndependentName(@NotNull String path) { return path.replace('\\', '/'); }

  public static @NotNull String toSystemDependentName(@NotNull String path) {
    return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }
}
