// Stand-in for the host's text attributes: a font style and colours for a run of text.
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;

public class SimpleTextAttributes {
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_SMALLER = 1 << 6;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes GRAYED_SMALL_ATTRIBUTES = new SimpleTextAttributes(STYLE_SMALLER, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);

  public static final int STYLE_BOLD = java.awt.Font.BOLD;
  public static final int STYLE_ITALIC = java.awt.Font.ITALIC;
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes LINK_PLAIN_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, new Color(0x2470B3));
  public static final SimpleTextAttributes SHORTCUT_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);

  private final int style;
  private final Color fgColor;

  public SimpleTextAttributes(int style, @Nullable Color fgColor) {
    this.style = style;
    this.fgColor = fgColor;
  }

  public int getStyle() { return style; }

  public @Nullable Color getFgColor() { return fgColor; }
}
