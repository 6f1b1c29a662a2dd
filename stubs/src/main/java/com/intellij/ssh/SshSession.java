// Stand-in for the SSH plug-in's command channel. The SSH plug-in is another program: in this stand-in the remote host
// is this machine, so a command given for the host runs here, under /bin/sh, with its environment and folder.
package com.intellij.ssh;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.CommandLineUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.remote.RemoteCredentials;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

public final class SshSession {
  private final RemoteCredentials myCredentials;

  public SshSession(@NotNull RemoteCredentials credentials) { myCredentials = credentials; }

  /** Starts the command on the host: `cd <dir> && env NAME=value ... <command>`, as a remote shell receives it. */
  public @NotNull Process exec(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    StringBuilder script = new StringBuilder();
    File dir = commandLine.getWorkDirectory();
    if (dir != null) script.append("cd ").append(CommandLineUtil.posixQuote(dir.getPath())).append(" && ");
    Map<String, String> env = commandLine.getEnvironment();
    if (!env.isEmpty()) {
      script.append("env ").append(env.entrySet().stream()
                                     .map(e -> CommandLineUtil.posixQuote(e.getKey() + "=" + e.getValue()))
                                     .collect(Collectors.joining(" "))).append(' ');
    }
    script.append(commandLine.getCommandLineList(null).stream().map(CommandLineUtil::posixQuote).collect(Collectors.joining(" ")));
    try {
      return new ProcessBuilder("/bin/sh", "-c", script.toString()).redirectErrorStream(commandLine.isRedirectErrorStream()).start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run on " + myCredentials.getHost() + ": " + e.getMessage(), e);
    }
  }
}
