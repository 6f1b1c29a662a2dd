// Stand-in for the host's component with a browse button beside it; enabling it enables both.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp component;
  private final JButton button = new JButton("\u2026");

  public ComponentWithBrowseButton(@NotNull Comp component, @org.jetbrains.annotations.Nullable ActionListener browseActionListener) {
    super(new BorderLayout());
    this.component = component;
    add(component, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
    button.setToolTipText("Browse");
    if (browseActionListener != null) button.addActionListener(browseActionListener);
  }

  public final @NotNull Comp getChildComponent() { return component; }

  public final @NotNull JButton getButton() { return button; }

  public void addActionListener(@NotNull ActionListener listener) { button.addActionListener(listener); }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    component.setEnabled(enabled);
    button.setEnabled(enabled);
  }
}
