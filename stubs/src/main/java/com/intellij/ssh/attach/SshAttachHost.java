// Stand-in for the SSH plug-in's list of the processes of a remote host (here: this machine, see SshSession).
package com.intellij.ssh.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.remote.RemoteCredentials;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SshAttachHost {
  private final RemoteCredentials myCredentials;

  public SshAttachHost(@NotNull RemoteCredentials credentials) { myCredentials = credentials; }

  public @NotNull List<ProcessInfo> getProcessList() throws ExecutionException {
    return ProcessHandle.allProcesses()
      .filter(p -> p.info().command().isPresent())
      .map(p -> {
        String command = p.info().command().get();
        String line = p.info().commandLine().orElse(command);
        return new ProcessInfo((int)p.pid(), line, command.substring(command.lastIndexOf('/') + 1));
      })
      .toList();
  }
}
