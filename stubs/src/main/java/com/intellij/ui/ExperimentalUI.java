// Stand-in for the host's new-UI switch.
package com.intellij.ui;

public abstract class ExperimentalUI {
  public static boolean isNewUI() { return NewUiValue.isEnabled(); }

  public static void setNewUI(boolean value) { NewUiValue.store(value); }
}
