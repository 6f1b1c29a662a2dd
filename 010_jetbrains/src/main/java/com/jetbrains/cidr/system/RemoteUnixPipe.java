/*
 * Creates a FIFO on a host by running mkfifo there under a random name in the host's temp folder,
 * exposes it through NamedPipe, and removes it with rm -f on close. An instance exists only once
 * mkfifo has succeeded, and every host command goes through run with the default timeout.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.jetbrains.cidr.NamedPipe;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A named pipe (FIFO) made in the temporary folder of a Unix host; writing to it feeds whoever reads it there.
 */
public class RemoteUnixPipe implements NamedPipe {
  private final HostMachine myHost;
  private final String myName;

  public RemoteUnixPipe(@NotNull HostMachine host) throws ExecutionException {
    myHost = host;
    // The random UUID keeps pipes of different instances from colliding in the shared temp folder.
    myName = host.getTempDirectory().resolve("cidr-pipe-" + UUID.randomUUID()).toString();
    ProcessOutput output = run(new GeneralCommandLine("mkfifo", myName));
    // A non-zero mkfifo exit aborts construction, so no instance refers to a pipe that was never
    // made.
    if (output.getExitCode() != 0) throw new ExecutionException("Cannot make pipe " + myName + ": " + output.getStderr());
  }

  private ProcessOutput run(GeneralCommandLine commandLine) throws ExecutionException {
    return new CapturingProcessRunner(myHost.createProcessBuilder().build(commandLine)).runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
  }

  @Override
  public @NotNull String getName() { return myName; }

  /** Opens the pipe for writing; this waits for a reader. */
  @Override
  public @NotNull OutputStream getOutputStream() throws IOException { return Files.newOutputStream(myHost.getPath(myName)); }

  @Override
  public void close() throws IOException {
    try {
      run(new GeneralCommandLine("rm", "-f", myName));
    }
    catch (ExecutionException e) {
      // The ExecutionException is wrapped because close may only throw IOException.
      throw new IOException(e);
    }
  }
}
