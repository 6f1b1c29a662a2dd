// Stand-in for the host's presentation of a completion item: its text, tail, and bold/strikeout flags.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.Nullable;

public class LookupElementPresentation {
  private String itemText;
  private String tailText;
  private boolean tailGrayed;
  private boolean strikeout;
  private boolean itemTextBold;

  public @Nullable String getItemText() { return itemText; }

  public void setItemText(@Nullable String text) { itemText = text; }

  public @Nullable String getTailText() { return tailText; }

  public boolean isTailGrayed() { return tailGrayed; }

  public void setTailText(@Nullable String text, boolean grayed) {
    tailText = text;
    tailGrayed = grayed;
  }

  /**
   * The last grayed flag here covers the whole tail; the host keeps each appended fragment with
   * its own flag.
   */
  public void appendTailText(@Nullable String text, boolean grayed) {
    tailText = tailText == null ? text : tailText + text;
    tailGrayed = grayed;
  }

  public boolean isStrikeout() { return strikeout; }

  public void setStrikeout(boolean strikeout) { this.strikeout = strikeout; }

  public boolean isItemTextBold() { return itemTextBold; }

  public void setItemTextBold(boolean bold) { itemTextBold = bold; }
}
