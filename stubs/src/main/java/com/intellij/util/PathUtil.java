// Stand-in for the host's path helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class PathUtil {
  private PathUtil() {}

  /** Makes a text into one file name: characters that file systems refuse become '_'. */
  public static @NotNull String suggestFileName(@NotNull String text) {
    String name = text.replaceAll("[/\\\\:*?\"<>|\\x00-\\x1f]", "_").trim();
    return name.isEmpty() || name.equals(".") || name.equals("..") ? "_" : name;
  }
}
