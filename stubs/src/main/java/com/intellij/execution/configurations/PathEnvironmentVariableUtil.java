// Stand-in for the host's lookup of programs along PATH.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public final class PathEnvironmentVariableUtil {
  private PathEnvironmentVariableUtil() {}

  /** The file named [fileBaseName] in the first folder of PATH that holds one. */
  public static @Nullable File findInPath(@NotNull String fileBaseName) {
    String path = System.getenv("PATH");
    if (path == null || fileBaseName.isEmpty() || fileBaseName.contains(File.separator)) return null;
    for (String folder : path.split(File.pathSeparator)) {
      File file = new File(folder, fileBaseName);
      if (file.isFile()) return file;
    }
    return null;
  }

  /** As findInPath, but an executable file (also with a Windows extension). */
  public static @Nullable File findExecutableInPathOnAnyOS(@NotNull String baseName) {
    for (String name : new String[]{baseName, baseName + ".exe", baseName + ".bat", baseName + ".cmd"}) {
      File file = findInPath(name);
      if (file != null && file.canExecute()) return file;
    }
    return null;
  }
}
