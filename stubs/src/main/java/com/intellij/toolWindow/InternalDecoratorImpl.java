// Stand-in for the host's tool window decorator: the Swing panel a tool window's component sits in, with a header
// component above it.
package com.intellij.toolWindow;

import com.intellij.openapi.wm.impl.InternalDecorator;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.BorderLayout;

public class InternalDecoratorImpl extends InternalDecorator {
  private JComponent headerComponent;

  public @Nullable JComponent getHeaderComponent() { return headerComponent; }

  public void setHeaderComponent(@Nullable JComponent component) {
    if (headerComponent != null) remove(headerComponent);
    headerComponent = component;
    if (component != null) add(component, BorderLayout.NORTH);
    revalidate();
  }
}
