// Stand-in for the host's result of starting a run.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultExecutionResult implements ExecutionResult {
  private final ExecutionConsole console;
  private final ProcessHandler processHandler;
  private final AnAction[] actions;

  public DefaultExecutionResult(@Nullable ExecutionConsole console, @Nullable ProcessHandler processHandler, AnAction @NotNull ... actions) {
    this.console = console;
    this.processHandler = processHandler;
    this.actions = actions;
  }

  @Override public @Nullable ExecutionConsole getExecutionConsole() { return console; }

  @Override public @Nullable ProcessHandler getProcessHandler() { return processHandler; }

  @Override public AnAction @NotNull [] getActions() { return actions; }
}
