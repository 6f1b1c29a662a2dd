// Stand-in for the SSH plug-in's saved SSH configuration: an id, a name, host, port and user.
package com.intellij.ssh.config.unified;

import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public class SshConfig {
  private final String myId;
  private String myHost;
  private int myPort;
  private String myUsername;

  public SshConfig(@NotNull String host, int port, @Nullable String username) {
    this(UUID.randomUUID().toString(), host, port, username);
  }

  public SshConfig(@NotNull String id, @NotNull String host, int port, @Nullable String username) {
    myId = id;
    myHost = host;
    myPort = port;
    myUsername = username;
  }

  public @NotNull String getId() { return myId; }

  public @NotNull String getHost() { return myHost; }

  public int getPort() { return myPort; }

  public @Nullable String getUsername() { return myUsername; }

  /** "user@host:port". */
  public @NotNull String getName() { return (myUsername == null ? "" : myUsername + "@") + myHost + ":" + myPort; }

  public @NotNull RemoteCredentials copyToCredentials() { return new RemoteCredentialsHolder(myHost, myPort, myUsername); }

  @Override
  public String toString() { return getName(); }
}
