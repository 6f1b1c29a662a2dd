// Stand-in for the host's text attributes of coloured fragments (style and colour).
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_BOLD = Font.BOLD;
  public static final int STYLE_ITALIC = Font.ITALIC;
  public static final int STYLE_UNDERLINE = 1 << 3;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes LINK_PLAIN_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, new Color(0x2470B3));
  public static final SimpleTextAttributes SHORTCUT_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);

  private final int style;
  private final Color fgColor;

  public SimpleTextAttributes(int style, @Nullable Color fgColor) {
    this.style = style;
    this.fgColor = fgColor;
  }

  public int getStyle() { return style; }

  public @Nullable Color getFgColor() { return fgColor; }
}
