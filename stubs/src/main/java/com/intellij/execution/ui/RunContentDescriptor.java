// Stand-in for the host's description of a started run: its console, process and title.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

/**
 * Unlike the host's descriptor, this one is not Disposable and holds only these four values.
 */
public class RunContentDescriptor {
  private final ExecutionConsole console;
  private final ProcessHandler processHandler;
  private final JComponent component;
  private final String displayName;

  public RunContentDescriptor(@Nullable ExecutionConsole console, @Nullable ProcessHandler processHandler, @Nullable JComponent component,
                              @Nullable String displayName) {
    this.console = console;
    this.processHandler = processHandler;
    this.component = component;
    this.displayName = displayName;
  }

  public @Nullable ExecutionConsole getExecutionConsole() { return console; }

  public @Nullable ProcessHandler getProcessHandler() { return processHandler; }

  public @Nullable JComponent getComponent() { return component; }

  public @Nullable String getDisplayName() { return displayName; }
}
