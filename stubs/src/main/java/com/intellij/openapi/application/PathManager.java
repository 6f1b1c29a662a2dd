// Stand-in for the host's paths: its home (-Didea.home.path, else the working folder) and its configuration folder
// (-Didea.config.path, else <home>/config).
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
}
