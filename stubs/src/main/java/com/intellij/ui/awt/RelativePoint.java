// Stand-in for the host's point relative to a component.
package com.intellij.ui.awt;

import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Point;

public class RelativePoint {
  private final Component component;
  private final Point point;

  public RelativePoint(@NotNull Component component, @NotNull Point point) {
    this.component = component;
    this.point = point;
  }

  public @NotNull Component getOriginalComponent() { return component; }

  public @NotNull Point getOriginalPoint() { return point; }

  /** The point on the screen (as far as the component is shown). */
  public @NotNull Point getScreenPoint() {
    Point p = new Point(point);
    if (component.isShowing()) SwingUtilities.convertPointToScreen(p, component);
    return p;
  }
}
