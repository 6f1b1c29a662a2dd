// Stand-in for the host's lookup of executables along PATH.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileFilter;

public final class PathEnvironmentVariableUtil {
  private PathEnvironmentVariableUtil() {}

  public static @Nullable File findInPath(@NotNull String fileBaseName) {
    return findInPath(fileBaseName, System.getenv("PATH"), null);
  }

  /** The first file named {@code fileBaseName} in the folders of {@code pathVariableValue} that is executable and passes the filter. */
  public static @Nullable File findInPath(@NotNull String fileBaseName, @Nullable String pathVariableValue, @Nullable FileFilter filter) {
    if (pathVariableValue == null || fileBaseName.isEmpty() || fileBaseName.contains(File.separator)) return null;
    for (String folder : pathVariableValue.split(File.pathSeparator)) {
      if (folder.isEmpty()) continue;
      File file = new File(folder, fileBaseName);
      if (file.isFile() && file.canExecute() && (filter == null || filter.accept(file))) return file;
    }
    return null;
  }

  /** As findInPath, also with a Windows extension. */
  public static @Nullable File findExecutableInPathOnAnyOS(@NotNull String baseName) {
    for (String name : new String[]{baseName, baseName + ".exe", baseName + ".bat", baseName + ".cmd"}) {
      File file = findInPath(name);
      if (file != null) return file;
    }
    return null;
  }
}
