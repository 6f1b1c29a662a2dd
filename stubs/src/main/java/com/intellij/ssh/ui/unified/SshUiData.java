// Stand-in for the SSH plug-in's connection data of an SSH configuration, usable as remote credentials.
package com.intellij.ssh.ui.unified;

import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.ssh.config.unified.SshConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshUiData implements RemoteCredentials {
  private final SshConfig myConfig;

  public SshUiData(@NotNull SshConfig config) { myConfig = config; }

  public @NotNull RemoteCredentials copyToCredentials() { return new RemoteCredentialsHolder(getHost(), getPort(), getUserName()); }

  @Override public @NotNull String getHost() { return myConfig.getHost(); }

  @Override public int getPort() { return myConfig.getPort(); }

  @Override public @Nullable String getUserName() { return myConfig.getUsername(); }
}
