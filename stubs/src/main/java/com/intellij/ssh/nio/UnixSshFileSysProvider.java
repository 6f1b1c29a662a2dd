// Stand-in for the SSH plug-in's file system of a remote Unix host over SFTP. The remote host of this stand-in is this
// machine (see SshSession), so the file system handed out is this machine's.
package com.intellij.ssh.nio;

import com.intellij.remote.RemoteCredentials;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.util.Map;

public class UnixSshFileSysProvider {
  private final RemoteCredentials myCredentials;

  public UnixSshFileSysProvider(@NotNull RemoteCredentials credentials) { myCredentials = credentials; }

  public @NotNull FileSystem newFileSystem(@NotNull URI uri, @NotNull Map<String, ?> env) throws IOException {
    if (!"ssh".equals(uri.getScheme())) throw new IOException("Not an ssh URI: " + uri);
    return FileSystems.getDefault();
  }
}
