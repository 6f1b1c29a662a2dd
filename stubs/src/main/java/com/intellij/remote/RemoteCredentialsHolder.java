// Stand-in for the host's plain holder of remote credentials.
package com.intellij.remote;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private final String myHost;
  private final int myPort;
  private final String myUserName;

  public RemoteCredentialsHolder(@NotNull String host, int port, @Nullable String userName) {
    myHost = host;
    myPort = port;
    myUserName = userName;
  }

  /** "ssh://user@host:port", the text that identifies credentials. */
  public static @NotNull String getCredentialsString(@NotNull RemoteCredentials credentials) {
    String user = credentials.getUserName();
    return "ssh://" + (user == null ? "" : user + "@") + credentials.getHost() + ":" + credentials.getPort();
  }

  @Override public @NotNull String getHost() { return myHost; }

  @Override public int getPort() { return myPort; }

  @Override public @Nullable String getUserName() { return myUserName; }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteCredentialsHolder h && myPort == h.myPort && myHost.equals(h.myHost) && Objects.equals(myUserName, h.myUserName);
  }

  @Override
  public int hashCode() { return Objects.hash(myHost, myPort, myUserName); }

  @Override
  public String toString() { return getCredentialsString(this); }
}
