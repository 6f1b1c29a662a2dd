// Stand-in for the host's rectangle relative to a component.
package com.intellij.ui.awt;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Rectangle;

public class RelativeRectangle {
  private final JComponent component;

  public RelativeRectangle(@NotNull JComponent component) { this.component = component; }

  /** The component's bounds in the coordinates of [target]. */
  public @NotNull Rectangle getRectangleOn(@NotNull Component target) {
    return SwingUtilities.convertRectangle(component, new Rectangle(0, 0, component.getWidth(), component.getHeight()), target);
  }
}
