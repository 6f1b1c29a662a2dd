// Stand-in for the host's UI scaling helpers and theme values (the stand-in draws at scale 1).
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public final class JBUI {
  private JBUI() {}

  public static Dimension size(int width, int height) { return new Dimension(width, height); }

  public static int scale(int value) { return value; }

  public static JBInsets insets(int top, int left, int bottom, int right) { return new JBInsets(top, left, bottom, right); }

  public static JBInsets insets(int all) { return new JBInsets(all, all, all, all); }

  public static JBInsets emptyInsets() { return JBInsets.emptyInsets(); }

  public static final class CurrentTheme {
    private CurrentTheme() {}

    public static final class IconBadge {
      public static final Color WARNING = new Color(0xF2C55C);
      public static final Color SUCCESS = new Color(0x5FB865);
      public static final Color ERROR = new Color(0xE55765);
    }

    public static final class MainToolbar {
      public static final class Dropdown {
        public static java.awt.Insets borderInsets() { return new java.awt.Insets(3, 6, 3, 6); }
      }

      public static final class Button {
        public static JBValue hoverArc() { return new JBValue(10); }
      }
    }

    public static final class Validator {
      public static Color warningBackgroundColor() { return new Color(0xFFF6DE); }
    }

    public static final class RunWidget {
      public static final Color FOREGROUND = Color.WHITE;

      public static int toolbarHeight() { return 30; }

      public static Font configurationSelectorFont() {
        Font font = UIManager.getFont("Label.font");
        return font == null ? new Font(Font.DIALOG, Font.PLAIN, 13) : font;
      }
    }
  }

  public static final class Borders {
    private Borders() {}

    public static javax.swing.border.Border emptyTop(int top) { return new javax.swing.border.EmptyBorder(scale(top), 0, 0, 0); }
  }
}
