// Stand-in for the host's value of the new-UI switch: the stored choice, which one remote session may override.
package com.intellij.ui;

public final class NewUiValue {
  private static volatile boolean stored = !"false".equals(System.getProperty("ide.experimental.ui"));
  private static volatile Boolean sessionOverride;

  private NewUiValue() {}

  public static void overrideNewUiForOneRemDevSession(boolean value) { sessionOverride = value; }

  static boolean isEnabled() {
    Boolean override = sessionOverride;
    return override != null ? override : stored;
  }

  static void store(boolean value) { stored = value; }
}
