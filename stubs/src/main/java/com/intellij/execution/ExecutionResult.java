// Stand-in for the host's result of starting a run: its console and process.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExecutionResult {
  @Nullable ExecutionConsole getExecutionConsole();

  @Nullable ProcessHandler getProcessHandler();

  AnAction @NotNull [] getActions();
}
