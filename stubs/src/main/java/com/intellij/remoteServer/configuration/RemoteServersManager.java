// Stand-in for the host's list of configured remote servers (Settings | Clouds, Docker).
package com.intellij.remoteServer.configuration;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.remoteServer.ServerType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteServersManager {
  private final List<RemoteServer<?>> myServers = new CopyOnWriteArrayList<>();

  public static RemoteServersManager getInstance() { return ApplicationManager.getApplication().getService(RemoteServersManager.class); }

  public <C extends ServerConfiguration> @NotNull RemoteServer<C> createServer(@NotNull ServerType<C> type, @NotNull String name) {
    return new RemoteServer<>(name, type, type.createDefaultConfiguration());
  }

  public void addServer(@NotNull RemoteServer<?> server) { myServers.add(server); }

  @SuppressWarnings("unchecked")
  public <C extends ServerConfiguration> @Nullable RemoteServer<C> findByName(@NotNull String name, @NotNull ServerType<C> type) {
    for (RemoteServer<?> server : myServers) {
      if (server.getName().equals(name) && server.getType().getId().equals(type.getId())) return (RemoteServer<C>)server;
    }
    return null;
  }
}
