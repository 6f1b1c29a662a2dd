// Stand-in for the host's theme-aware colours: one colour for the light theme and one for the dark.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.UIManager;
import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor GREEN = new JBColor(new Color(0x00A000), new Color(0x5EA05E));
  public static final JBColor RED = new JBColor(Color.RED, new Color(0xC75450));
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
  public static final JBColor BLUE = new JBColor(Color.BLUE, new Color(0x589DF6));

  public static final Color PanelBackground = background();

  /** The theme's colour of [name], else [defaultColor]. */
  public static @NotNull Color namedColor(@NotNull String name, @NotNull Color defaultColor) {
    Color color = UIManager.getColor(name);
    return color == null ? defaultColor : color;
  }

  public JBColor(int rgb, int darkRgb) { this(new Color(rgb), new Color(darkRgb)); }

  public JBColor(@NotNull Color regular, @NotNull Color dark) { super(regular.getRGB(), true); }

  public static @NotNull Color foreground() {
    Color color = UIManager.getColor("Label.foreground");
    return color == null ? Color.BLACK : color;
  }

  public static @NotNull Color background() {
    Color color = UIManager.getColor("Panel.background");
    return color == null ? Color.WHITE : color;
  }
}
