// Stand-in for the host's action that turns distraction-free mode (the registry key editor.distraction.free.mode) on
// or off.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.registry.RegistryValue;
import org.jetbrains.annotations.NotNull;

public class ToggleDistractionFreeModeAction extends AnAction {
  public ToggleDistractionFreeModeAction() { super("Toggle Distraction Free Mode"); }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    RegistryValue value = Registry.get("editor.distraction.free.mode");
    value.setValue(!value.asBoolean());
  }
}
