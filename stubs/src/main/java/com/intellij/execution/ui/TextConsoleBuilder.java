// Stand-in for the host's maker of a run's console.
package com.intellij.execution.ui;

import org.jetbrains.annotations.NotNull;

public abstract class TextConsoleBuilder {
  public abstract @NotNull ConsoleView getConsole();
}
