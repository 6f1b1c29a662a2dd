// Stand-in for the host's label.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel() {}

  public JBLabel(String text) { super(text); }

  public JBLabel(Icon icon) { super(icon); }

  public JBLabel(String text, Icon icon, int alignment) { super(text, icon, alignment); }
}
