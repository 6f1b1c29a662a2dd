// Stand-in for the C/C++ toolchain core's helpers that run small commands on a host.
package com.jetbrains.cidr.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.cidr.system.HostMachine;
import org.jetbrains.annotations.NotNull;

public final class CidrToolsUtil {
  public static final int DEFAULT_COMMAND_TIMEOUT = 30_000;

  private CidrToolsUtil() {}

  /** Sends the signal with `kill -<signal> <pid>` on the host; the exit code of kill. */
  public static int sendUnixSignal(@NotNull HostMachine host, int pid, @NotNull String signalName) {
    try {
      return run(host, new GeneralCommandLine("kill", "-" + signalName, String.valueOf(pid))).getExitCode();
    }
    catch (ExecutionException e) {
      return -1;
    }
  }

  /** A free temporary file name on the host (`mktemp -u`). */
  public static @NotNull String generateTempFileName(@NotNull HostMachine host) throws ExecutionException {
    ProcessOutput output = run(host, new GeneralCommandLine("mktemp", "-u"));
    String name = output.getStdout().trim();
    if (output.getExitCode() != 0 || name.isEmpty()) throw new ExecutionException("mktemp failed: " + output.getStderr());
    return name;
  }

  /** Whether the command exited with 0 in time; otherwise the failure is logged. */
  public static boolean checkSuccess(@NotNull GeneralCommandLine commandLine, @NotNull ProcessOutput output, @NotNull Logger log) {
    if (!output.isTimeout() && output.getExitCode() == 0) return true;
    log.warn(commandLine.getCommandLineString() + (output.isTimeout() ? " timed out" : " exited with " + output.getExitCode()) +
             ": " + output.getStderr());
    return false;
  }

  private static ProcessOutput run(HostMachine host, GeneralCommandLine commandLine) throws ExecutionException {
    return new CapturingProcessRunner(host.createProcessBuilder().build(commandLine)).runProcess(DEFAULT_COMMAND_TIMEOUT);
  }
}
