// Stand-in for the host's field with a browse button beside it: a real Swing panel holding the field and the button;
// enabling it enables both.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp myComponent;
  /**
   * A plain button labelled with dots, where the host's field has a small fixed-size button with
   * an icon.
   */
  private final JButton myBrowseButton = new JButton("...");

  public ComponentWithBrowseButton(@NotNull Comp component, @org.jetbrains.annotations.Nullable ActionListener browseActionListener) {
    super(new BorderLayout());
    myComponent = component;
    add(component, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
    myBrowseButton.setToolTipText("Browse");
    if (browseActionListener != null) myBrowseButton.addActionListener(browseActionListener);
  }

  public @NotNull Comp getChildComponent() { return myComponent; }

  public @NotNull JButton getButton() { return myBrowseButton; }

  public void addActionListener(@NotNull ActionListener listener) { myBrowseButton.addActionListener(listener); }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myComponent.setEnabled(enabled);
    myBrowseButton.setEnabled(enabled);
  }
}
