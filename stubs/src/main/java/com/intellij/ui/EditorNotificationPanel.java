// Stand-in for the host's notification banner: a coloured panel with a text and a close button.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;

public class EditorNotificationPanel extends JPanel {
  private final JLabel label = new JLabel();
  private final JButton closeButton = new JButton("x");

  public EditorNotificationPanel(@Nullable Color background) {
    super(new BorderLayout());
    if (background != null) setBackground(background);
    add(label, BorderLayout.CENTER);
  }

  public @NotNull EditorNotificationPanel setText(@NotNull String text) {
    label.setText(text);
    return this;
  }

  public @NotNull String getText() { return label.getText(); }

  public void setCloseAction(@NotNull Runnable action) {
    for (var listener : closeButton.getActionListeners()) closeButton.removeActionListener(listener);
    closeButton.addActionListener(e -> action.run());
    add(closeButton, BorderLayout.EAST);
  }
}
