// Stand-in for the host's text area, with a text shown while it is empty.
package com.intellij.ui.components;

import com.intellij.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.JTextArea;

public class JBTextArea extends JTextArea {
  private final StatusText emptyText = new StatusText(this);

  public JBTextArea() {}

  public JBTextArea(String text) { super(text); }

  public JBTextArea(int rows, int columns) { super(rows, columns); }

  public @NotNull StatusText getEmptyText() { return emptyText; }
}
