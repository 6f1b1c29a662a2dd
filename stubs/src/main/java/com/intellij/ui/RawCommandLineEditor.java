// Stand-in for the host's editor of a command line's arguments: a text field.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public class RawCommandLineEditor extends JPanel {
  private final JTextField textField = new JTextField();

  public RawCommandLineEditor() {
    super(new BorderLayout());
    add(textField, BorderLayout.CENTER);
  }

  public @NotNull JTextField getTextField() { return textField; }

  public @NotNull String getText() { return textField.getText(); }

  public void setText(String text) { textField.setText(text); }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
  }
}
