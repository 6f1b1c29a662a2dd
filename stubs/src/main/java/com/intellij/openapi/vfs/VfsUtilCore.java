// Stand-in for the host's file URL and path helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class VfsUtilCore {
  public static @NotNull String pathToUrl(@NotNull String path) { return "file://" + path.replace('\\', '/'); }

  public static @NotNull String fileToUrl(@NotNull File file) { return pathToUrl(file.getAbsolutePath()); }

  public static @NotNull String urlToPath(@NotNull String url) { return url.startsWith("file://") ? url.substring("file://".length()) : url; }

  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    return file.toNioPath().startsWith(ancestor.toNioPath()) && (!strict || !file.equals(ancestor));
  }
}
