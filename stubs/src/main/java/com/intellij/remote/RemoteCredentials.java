// Stand-in for the host's credentials of a remote machine reached over SSH.
package com.intellij.remote;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RemoteCredentials {
  @NotNull String getHost();

  int getPort();

  @Nullable String getUserName();
}
