// Stand-in for the Docker plug-in's default connection (the local engine socket).
package com.intellij.docker.connection;

import org.jetbrains.annotations.Nullable;

public final class DockerDefaultConnectionConfigurator {
  private DockerDefaultConnectionConfigurator() {}

  /** A rootless engine listens on the user's runtime folder: unix:///run/user/<uid>/docker.sock. */
  public static boolean isRootless(@Nullable String apiUrl) { return apiUrl != null && apiUrl.matches("unix://(/run)?/user/\\d+/docker\\.sock"); }
}
