// Stand-in for the C/C++ execution core's machine that tools run on (this one or a remote one): processes, paths,
// temporary folders. It stands in stubs/ because the toolchain registry stand-in (CPPEnvironment) hands it out; the
// remote side (RemoteHost, MappedHost) is the plug-in's own.
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.util.system.OS;
import com.jetbrains.cidr.toolchains.OSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface HostMachine {
  @NotNull String getHostId();

  boolean isRemote();

  boolean hasRemoteFS();

  @NotNull OSType getOSType();

  default @NotNull OS getOS() { return getOSType().toOS(); }

  @NotNull CidrProcessBuilder createProcessBuilder();

  /** Runs the command on the host and returns its output; a timeout of 0 waits for its end. */
  default @NotNull ProcessOutput runProcess(@NotNull GeneralCommandLine commandLine, int timeoutMillis) throws ExecutionException {
    CapturingProcessRunner runner = new CapturingProcessRunner(createProcessBuilder().build(commandLine));
    return timeoutMillis > 0 ? runner.runProcess(timeoutMillis) : runner.runProcess();
  }

  void killProcessTree(@NotNull BaseProcessHandler process);

  @NotNull List<ProcessInfo> getProcessList() throws ExecutionException;

  int sendSignal(int pid, @NotNull String signalName);

  @NotNull Path getPath(@NotNull String first, @NotNull String @NotNull ... more);

  @NotNull Path getTempDirectory();

  @NotNull Path createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException;

  /** A local file for the host's path, fetched to this machine when the host is remote. */
  @NotNull File resolvePath(@NotNull Path path) throws IOException;

  @NotNull File resolvePath(@NotNull File localFile) throws IOException;
}
