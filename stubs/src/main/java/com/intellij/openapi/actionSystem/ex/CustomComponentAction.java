// Stand-in for the host's actions that show their own component on a toolbar; the component is kept in the
// presentation.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public interface CustomComponentAction {
  Key<JComponent> COMPONENT_KEY = Key.create("customComponent");

  @NotNull JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place);
}
