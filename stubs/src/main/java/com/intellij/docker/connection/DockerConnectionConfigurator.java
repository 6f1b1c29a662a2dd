// Stand-in for the Docker plug-in's ways of reaching an engine, known by configurator id.
package com.intellij.docker.connection;

import org.jetbrains.annotations.Nullable;

public final class DockerConnectionConfigurator {
  public static final String WSL_ID = "wsl";

  private DockerConnectionConfigurator() {}

  public static boolean isWsl(@Nullable String configuratorId) {
    return configuratorId != null && (configuratorId.equals(WSL_ID) || configuratorId.startsWith(WSL_ID + ":"));
  }
}
