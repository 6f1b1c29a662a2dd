// Stand-in for the Docker plug-in's server type, under which Docker connections are kept as remote servers.
package com.intellij.docker;

import com.intellij.remoteServer.ServerType;
import org.jetbrains.annotations.NotNull;

public final class DockerCloudType extends ServerType<DockerCloudConfiguration> {
  private static final DockerCloudType INSTANCE = new DockerCloudType();

  private DockerCloudType() { super("docker"); }

  public static @NotNull DockerCloudType getInstance() { return INSTANCE; }

  @Override
  public @NotNull DockerCloudConfiguration createDefaultConfiguration() { return new DockerCloudConfiguration(); }
}
