// Stand-in for the host's sizes of toolbar combo widgets.
package com.intellij.ide.ui.laf.darcula.ui;

public final class ToolbarComboWidgetUiSizes {
  private ToolbarComboWidgetUiSizes() {}

  public static int getGapAfterLeftIcons() { return 6; }
}
