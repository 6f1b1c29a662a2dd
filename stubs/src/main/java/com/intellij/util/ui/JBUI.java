// Stand-in for the host's UI scaling helpers (the stand-in draws at scale 1).
package com.intellij.util.ui;

public final class JBUI {
  private JBUI() {}

  public static JBInsets insets(int top, int left, int bottom, int right) { return new JBInsets(top, left, bottom, right); }

  public static JBInsets insets(int all) { return new JBInsets(all, all, all, all); }

  public static int scale(int value) { return value; }
}
