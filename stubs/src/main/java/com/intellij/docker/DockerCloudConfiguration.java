// Stand-in for the Docker plug-in's settings of one Docker connection: the engine API URL and how it is reached.
package com.intellij.docker;

import com.intellij.remoteServer.configuration.ServerConfiguration;
import org.jetbrains.annotations.Nullable;

public class DockerCloudConfiguration extends ServerConfiguration {
  private String myApiUrl;
  private String myCustomConfiguratorId;

  public @Nullable String getApiUrl() { return myApiUrl; }

  public void setApiUrl(@Nullable String apiUrl) { myApiUrl = apiUrl; }

  public @Nullable String getCustomConfiguratorId() { return myCustomConfiguratorId; }

  public void setCustomConfiguratorId(@Nullable String id) { myCustomConfiguratorId = id; }
}
