// Stand-in for the host's HiDPI helpers: sizes and borders scaled by the user scale (1 here).
package com.intellij.util.ui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class JBUI {
  private JBUI() {}

  public static int scale(int value) { return value; }

  public static final class Borders {
    private Borders() {}

    public static Border emptyTop(int top) { return new EmptyBorder(scale(top), 0, 0, 0); }
  }
}
