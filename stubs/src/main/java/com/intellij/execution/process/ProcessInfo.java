// Stand-in for the host's description of a running process (attach lists).
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public final class ProcessInfo {
  private final int pid;
  private final String commandLine;
  private final String executableName;

  public ProcessInfo(int pid, @NotNull String commandLine, @NotNull String executableName) {
    this.pid = pid;
    this.commandLine = commandLine;
    this.executableName = executableName;
  }

  public int getPid() { return pid; }

  public @NotNull String getCommandLine() { return commandLine; }

  public @NotNull String getExecutableName() { return executableName; }

  @Override
  public String toString() { return pid + " " + commandLine; }
}
