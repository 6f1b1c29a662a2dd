// Stand-in for the Docker plug-in's binding of a host path into a container.
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.NotNull;

public record DockerVolumeBinding(@NotNull String hostPath, @NotNull String containerPath, boolean readOnly) {
  public @NotNull String getHostPath() { return hostPath; }

  public @NotNull String getContainerPath() { return containerPath; }
}
