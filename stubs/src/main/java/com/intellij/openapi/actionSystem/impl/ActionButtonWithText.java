// Stand-in for the host's toolbar button of an action that shows the action's text.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import org.jetbrains.annotations.NotNull;

import java.awt.Dimension;
import java.util.function.Supplier;

public class ActionButtonWithText extends ActionButton {
  public ActionButtonWithText(@NotNull AnAction action, @NotNull Presentation presentation, @NotNull String place,
                              @NotNull Supplier<? extends Dimension> minimumSize) {
    super(action, presentation, place, minimumSize);
  }

  @Override protected boolean displayTextInButton() { return true; }

  public int getHorizontalTextAlignment() { return getHorizontalAlignment(); }

  public void setHorizontalTextAlignment(int alignment) { setHorizontalAlignment(alignment); }

  public int iconTextSpace() { return 4; }

  /**
   * Fixed false here; the host's button decides from its action whether to draw a drop-down arrow.
   */
  protected boolean shallPaintDownArrow() { return false; }
}
