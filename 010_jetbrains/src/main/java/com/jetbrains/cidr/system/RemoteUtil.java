package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.SshSession;
import com.intellij.util.PathMapper;
import com.intellij.util.system.OS;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs commands on a remote host over SSH and names local copies of its files.
 */
public final class RemoteUtil {
  private RemoteUtil() {}

  /** A builder of processes on the host; executable, arguments and folder are mapped to the host's paths first. */
  public static @NotNull CidrProcessBuilder createRemoteProcess(@NotNull RemoteCredentials credentials, @NotNull PathMapper pathMapper) {
    return new CidrProcessBuilder() {
      @Override
      protected @NotNull BaseProcessHandler<?> start(@NotNull GeneralCommandLine commandLine, @NotNull Parameters parameters) throws ExecutionException {
        GeneralCommandLine remote = toRemote(commandLine, pathMapper);
        return new OSProcessHandler(new SshSession(credentials).exec(remote), remote.getCommandLineString());
      }
    };
  }

  static @NotNull GeneralCommandLine toRemote(@NotNull GeneralCommandLine commandLine, @NotNull PathMapper pathMapper) {
    List<String> parameters = new ArrayList<>();
    for (String parameter : commandLine.getParameters()) parameters.add(pathMapper.convertToRemote(parameter));
    GeneralCommandLine remote = new GeneralCommandLine(pathMapper.convertToRemote(commandLine.getExePath())).withParameters(parameters)
      .withEnvironment(commandLine.getEnvironment()).withRedirectErrorStream(commandLine.isRedirectErrorStream());
    File dir = commandLine.getWorkDirectory();
    if (dir != null) remote.setWorkDirectory(pathMapper.convertToRemote(dir.getPath()));
    return remote;
  }

  /** Runs the command on the host and returns its output; a timeout of 0 waits for its end. */
  public static @NotNull ProcessOutput runRemoteProcess(@NotNull GeneralCommandLine commandLine, @NotNull RemoteCredentials credentials, int timeout)
    throws ExecutionException {
    CapturingProcessRunner runner =
      new CapturingProcessRunner(new OSProcessHandler(new SshSession(credentials).exec(commandLine), commandLine.getCommandLineString()));
    return timeout > 0 ? runner.runProcess(timeout) : runner.runProcess();
  }

  /** Stops the process and the processes it started. */
  public static void killProcessTree(@NotNull BaseProcessHandler<?> process) {
    process.getProcess().descendants().forEach(ProcessHandle::destroyForcibly);
    process.destroyProcess();
  }

  public static boolean isTarInstalled(@NotNull RemoteCredentials credentials) { return isInstalled(credentials, "tar"); }

  public static boolean isPigzInstalled(@NotNull RemoteCredentials credentials) { return isInstalled(credentials, "pigz"); }

  private static boolean isInstalled(RemoteCredentials credentials, String tool) {
    try {
      return runRemoteProcess(new GeneralCommandLine("which", tool), credentials, 10_000).getExitCode() == 0;
    }
    catch (ExecutionException e) {
      RemoteHostUtil.LOG.warn("Cannot look for " + tool + " on " + credentials.getHost(), e);
      return false;
    }
  }

  /** Whether only text files (sources and headers) are fetched from remote hosts. */
  public static boolean isTextFilesSyncEnabled() { return Registry.is("clion.remote.sync.text.files.only"); }

  /** The name a local copy of the remote path gets: its last part ("root" for "/"). */
  public static @NotNull String suggestLocalPathName(@NotNull String remotePath) {
    String path = remotePath.replace('\\', '/');
    while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
    String name = path.substring(path.lastIndexOf('/') + 1);
    return name.isEmpty() ? "root" : name;
  }

  /** Makes a new temporary file (or folder) on the host; its path. */
  public static @NotNull String mktemp(@NotNull RemoteCredentials credentials, @NotNull OS os, boolean directory) throws ExecutionException {
    GeneralCommandLine commandLine = directory ? new GeneralCommandLine("mktemp", "-d") : new GeneralCommandLine("mktemp");
    ProcessOutput output = runRemoteProcess(commandLine, credentials, 10_000);
    String path = output.getStdout().trim();
    if (output.getExitCode() != 0 || path.isEmpty()) throw new ExecutionException("mktemp failed on " + credentials.getHost() + ": " + output.getStderr());
    return path;
  }

  /** Makes the folder (and its parents) on the host. */
  public static void mkdir(@NotNull RemoteCredentials credentials, @NotNull OS os, @NotNull String path) throws ExecutionException {
    ProcessOutput output = runRemoteProcess(new GeneralCommandLine("mkdir", "-p", path), credentials, 10_000);
    if (output.getExitCode() != 0) throw new ExecutionException("mkdir " + path + " failed on " + credentials.getHost() + ": " + output.getStderr());
  }
}
