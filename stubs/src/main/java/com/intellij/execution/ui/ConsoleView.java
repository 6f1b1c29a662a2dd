// Stand-in for the host's console view: text printed to it, or the output of a process attached to it.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import org.jetbrains.annotations.NotNull;

public interface ConsoleView extends ExecutionConsole {
  void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);

  void attachToProcess(@NotNull ProcessHandler processHandler);

  void clear();

  @NotNull String getText();
}
