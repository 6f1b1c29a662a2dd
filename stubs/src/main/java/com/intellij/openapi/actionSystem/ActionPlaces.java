// Stand-in for the host's names of places actions run from.
package com.intellij.openapi.actionSystem;

public abstract class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_TOOLBAR = "MainToolbar";
  public static final String MAIN_MENU = "MainMenu";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
  public static final String DEBUGGER_TOOLBAR = "DebuggerToolbar";
}
