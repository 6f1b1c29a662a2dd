// Stand-in for the host's process event: text that arrived, or the exit code.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.EventObject;

public class ProcessEvent extends EventObject {
  private final String text;
  private final int exitCode;

  public ProcessEvent(@NotNull ProcessHandler source) { this(source, null, 0); }

  public ProcessEvent(@NotNull ProcessHandler source, @Nullable String text) { this(source, text, 0); }

  public ProcessEvent(@NotNull ProcessHandler source, int exitCode) { this(source, null, exitCode); }

  private ProcessEvent(@NotNull ProcessHandler source, @Nullable String text, int exitCode) {
    super(source);
    this.text = text;
    this.exitCode = exitCode;
  }

  public @NotNull ProcessHandler getProcessHandler() { return (ProcessHandler)getSource(); }

  public @Nullable String getText() { return text; }

  public int getExitCode() { return exitCode; }
}
