// Stand-in for the host's console of a run.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public interface ExecutionConsole extends Disposable {
  @NotNull JComponent getComponent();
}
