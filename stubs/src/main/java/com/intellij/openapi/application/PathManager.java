// Stand-in for the host's paths: its home (-Didea.home.path, else the working folder) and its configuration folder
// (-Didea.config.path, else <home>/config) and its system folder of caches (-Didea.system.path, else <home>/system),
// with the log folder in it (-Didea.log.path, else <system>/log).
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public final class PathManager {
  private PathManager() {}

  public static @NotNull String getHomePath() {
    return Path.of(System.getProperty("idea.home.path", System.getProperty("user.dir"))).toAbsolutePath().toString();
  }

  public static @NotNull Path getConfigDir() {
    String configPath = System.getProperty("idea.config.path");
    return configPath != null ? Path.of(configPath).toAbsolutePath() : Path.of(getHomePath(), "config");
  }

  public static @NotNull String getSystemPath() {
    String systemPath = System.getProperty("idea.system.path");
    return systemPath != null ? Path.of(systemPath).toAbsolutePath().toString() : Path.of(getHomePath(), "system").toString();
  }

  public static @NotNull String getLogPath() {
    String logPath = System.getProperty("idea.log.path");
    return logPath != null ? Path.of(logPath).toAbsolutePath().toString() : Path.of(getSystemPath(), "log").toString();
  }
}
