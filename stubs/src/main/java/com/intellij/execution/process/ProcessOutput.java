// Stand-in for the host's captured output of a process: stdout, stderr, exit code, timeout and cancellation.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

public class ProcessOutput {
  private final StringBuilder stdout = new StringBuilder();
  private final StringBuilder stderr = new StringBuilder();
  private Integer exitCode;
  private boolean timeout;
  private boolean cancelled;

  public ProcessOutput() {}

  public ProcessOutput(int exitCode) { this.exitCode = exitCode; }

  public ProcessOutput(@NotNull String stdout, @NotNull String stderr, int exitCode, boolean timeout, boolean cancelled) {
    this.stdout.append(stdout);
    this.stderr.append(stderr);
    this.exitCode = exitCode;
    this.timeout = timeout;
    this.cancelled = cancelled;
  }

  public void appendStdout(String text) { stdout.append(text); }

  public void appendStderr(String text) { stderr.append(text); }

  public @NotNull String getStdout() { return stdout.toString(); }

  public @NotNull String getStderr() { return stderr.toString(); }

  public @NotNull List<String> getStdoutLines() { return lines(getStdout()); }

  public @NotNull List<String> getStderrLines() { return lines(getStderr()); }

  public int getExitCode() { return exitCode == null ? -1 : exitCode; }

  public void setExitCode(int exitCode) { this.exitCode = exitCode; }

  public boolean isExitCodeSet() { return exitCode != null; }

  public boolean isTimeout() { return timeout; }

  public void setTimeout() { timeout = true; }

  public boolean isCancelled() { return cancelled; }

  public void setCancelled() { cancelled = true; }

  public boolean checkSuccess(@NotNull com.intellij.openapi.diagnostic.Logger logger) {
    if (getExitCode() == 0 && !timeout && !cancelled) return true;
    logger.info("Process failed with exit code " + getExitCode() + ": " + getStderr());
    return false;
  }

  /**
   * Empty lines between others are kept here, while the platform's getStdoutLines() and
   * getStderrLines() drop empty lines by default.
   */
  private static List<String> lines(String text) {
    return text.isEmpty() ? List.of() : Arrays.asList(text.split("\r?\n"));
  }

  @Override
  public String toString() { return "{exitCode=" + exitCode + ", timeout=" + timeout + ", cancelled=" + cancelled + ", stdout=" + stdout + ", stderr=" + stderr + "}"; }
}
