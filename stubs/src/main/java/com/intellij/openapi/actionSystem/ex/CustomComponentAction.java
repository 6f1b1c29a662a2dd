// Stand-in for the host's actions that show their own component on a toolbar.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public interface CustomComponentAction {
  @NotNull JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place);
}
