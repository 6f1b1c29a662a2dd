// Stand-in for the host's scale context of a component (user and system scale; 1 here unless the screen says more).
package com.intellij.ui.scale;

import java.awt.Component;
import java.awt.GraphicsConfiguration;

public final class ScaleContext {
  private final double systemScale;

  private ScaleContext(double systemScale) { this.systemScale = systemScale; }

  public static ScaleContext create(Component component) {
    GraphicsConfiguration configuration = component != null ? component.getGraphicsConfiguration() : null;
    return new ScaleContext(configuration != null ? configuration.getDefaultTransform().getScaleX() : 1.0);
  }

  public double getScale() { return systemScale; }
}
