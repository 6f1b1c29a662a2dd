// Stand-in for the host's file path helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class FileUtil {
  public static @NotNull String toSystemDependentName(@NotNull String path) { return path.replace('/', File.separatorChar).replace('\\', File.separatorChar); }

  public static @NotNull String toSystemIndependentName(@NotNull String path) { return path.replace('\\', '/'); }
}
