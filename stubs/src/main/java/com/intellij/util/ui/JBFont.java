// Stand-in for the host's scalable font: the label font and sizes relative to it.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Font;

public class JBFont extends Font {
  private JBFont(Font font) { super(font); }

  public static JBFont regular() {
    Font font = UIManager.getFont("Label.font");
    return new JBFont(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 13));
  }

  public static JBFont medium() { return regular().lessOn(1f); }

  public JBFont biggerOn(float size) { return new JBFont(deriveFont(getSize2D() + size)); }

  public JBFont lessOn(float size) { return new JBFont(deriveFont(Math.max(1f, getSize2D() - size))); }

  public JBFont asBold() { return new JBFont(deriveFont(Font.BOLD)); }
}
