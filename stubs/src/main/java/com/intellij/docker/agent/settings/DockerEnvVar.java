// Stand-in for the Docker plug-in's environment variable of a container.
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.NotNull;

public record DockerEnvVar(@NotNull String name, @NotNull String value) {
  public @NotNull String getName() { return name; }

  public @NotNull String getValue() { return value; }
}
