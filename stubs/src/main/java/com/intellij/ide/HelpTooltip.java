// Stand-in for the host's help tooltip: the description shown as the component's plain tooltip.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.awt.Component;

public class HelpTooltip {
  private String description;

  public @NotNull HelpTooltip setDescription(String description) {
    this.description = description;
    return this;
  }

  public void installOn(@NotNull JComponent component) {
    component.setToolTipText(description);
  }

  public static void dispose(@NotNull Component component) {
    if (component instanceof JComponent c) c.setToolTipText(null);
  }

  public static void hide(@NotNull Component component) {}
}
