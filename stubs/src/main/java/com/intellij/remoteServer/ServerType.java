// Stand-in for the host's kind of remote server (clouds, Docker), known by its id.
package com.intellij.remoteServer;

import com.intellij.remoteServer.configuration.ServerConfiguration;
import org.jetbrains.annotations.NotNull;

public abstract class ServerType<C extends ServerConfiguration> {
  private final String myId;

  protected ServerType(@NotNull String id) { myId = id; }

  public final @NotNull String getId() { return myId; }

  public abstract @NotNull C createDefaultConfiguration();
}
