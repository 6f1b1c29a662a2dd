// Stand-in for the host's folders: configuration, system (caches) and logs, under idea.*.path or the user's home.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public final class PathManager {
  private PathManager() {}

  private static String base() { return Path.of(System.getProperty("user.home"), ".stand-in-host").toString(); }

  public static @NotNull String getSystemPath() { return System.getProperty("idea.system.path", Path.of(base(), "system").toString()); }

  public static @NotNull String getConfigPath() { return System.getProperty("idea.config.path", Path.of(base(), "config").toString()); }

  public static @NotNull String getLogPath() { return System.getProperty("idea.log.path", Path.of(getSystemPath(), "log").toString()); }

  public static @NotNull String getTempPath() { return Path.of(getSystemPath(), "tmp").toString(); }
}
