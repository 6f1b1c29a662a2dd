// Stand-in for the C/C++ execution core's host machine that is this machine.
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessInfo;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import com.jetbrains.cidr.toolchains.OSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class LocalHost implements HostMachine {
  public static final LocalHost INSTANCE = new LocalHost();

  private LocalHost() {}

  @Override public @NotNull String getHostId() { return "local"; }

  @Override public boolean isRemote() { return false; }

  @Override public boolean hasRemoteFS() { return false; }

  @Override public @NotNull OSType getOSType() { return OSType.getCurrent(); }

  @Override
  public @NotNull CidrProcessBuilder createProcessBuilder() {
    return new CidrProcessBuilder() {
      @Override
      protected @NotNull BaseProcessHandler<?> start(@NotNull GeneralCommandLine commandLine, @NotNull Parameters parameters) throws ExecutionException {
        return new OSProcessHandler(commandLine);
      }
    };
  }

  @Override
  public void killProcessTree(@NotNull BaseProcessHandler process) {
    ProcessHandle handle = process.getProcess().toHandle();
    handle.descendants().forEach(ProcessHandle::destroyForcibly);
    handle.destroyForcibly();
  }

  @Override
  public @NotNull List<ProcessInfo> getProcessList() {
    return ProcessHandle.allProcesses().filter(p -> p.info().command().isPresent()).map(p -> {
      String command = p.info().command().get();
      return new ProcessInfo((int)p.pid(), p.info().commandLine().orElse(command), new File(command).getName());
    }).toList();
  }

  @Override public int sendSignal(int pid, @NotNull String signalName) { return CidrToolsUtil.sendUnixSignal(this, pid, signalName); }

  @Override public @NotNull Path getPath(@NotNull String first, @NotNull String @NotNull ... more) { return Path.of(first, more); }

  @Override public @NotNull Path getTempDirectory() { return Path.of(System.getProperty("java.io.tmpdir")); }

  @Override
  public @NotNull Path createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException {
    return Files.createTempDirectory(prefix + (suffix == null ? "" : suffix));
  }

  @Override public @NotNull File resolvePath(@NotNull Path path) { return path.toFile(); }

  @Override public @NotNull File resolvePath(@NotNull File localFile) { return localFile; }
}
