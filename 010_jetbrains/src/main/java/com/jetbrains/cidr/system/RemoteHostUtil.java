/*
 * Static helpers shared by the remote-host code: one logger, the shell path used for remote Unix
 * commands, and symlink resolution that runs readlink on the host and falls back to the input path
 * when the command fails.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers of remote hosts.
 */
public final class RemoteHostUtil {
  public static final Logger LOG = Logger.getInstance("#com.jetbrains.cidr.system.remote");

  private RemoteHostUtil() {}

  /** The shell of a remote (Unix) host. */
  public static @NotNull String remoteShell() { return "/bin/sh"; }

  /** Where the link leads on the host (`readlink -f`); the path itself when that fails. */
  public static @NotNull String resolveSymlink(@NotNull HostMachine host, @NotNull String path) {
    // The double dash ends options, so a path starting with '-' is read as a path, not a flag.
    GeneralCommandLine commandLine = new GeneralCommandLine("readlink", "-f", "--", path);
    try {
      ProcessOutput output = new CapturingProcessRunner(host.createProcessBuilder().build(commandLine)).runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
      String resolved = output.getStdout().trim();
      // A zero exit with empty output still counts as failure and falls through to returning the
      // input path.
      if (output.getExitCode() == 0 && !resolved.isEmpty()) return resolved;
      LOG.warn("Cannot resolve link " + path + ": " + output.getStderr());
    }
    catch (ExecutionException e) {
      LOG.warn("Cannot resolve link " + path, e);
    }
    return path;
  }
}
