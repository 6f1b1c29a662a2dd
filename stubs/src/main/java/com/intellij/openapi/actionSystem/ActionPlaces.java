// Stand-in for the host's names of places actions run from.
package com.intellij.openapi.actionSystem;

public abstract class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_TOOLBAR = "MainToolbar";
  public static final String MAIN_MENU = "MainMenu";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
  public static final String DEBUGGER_TOOLBAR = "DebuggerToolbar";
  public static final String POPUP = "popup";
  public static final String EDITOR_POPUP = "EditorPopup";
  public static final String ACTION_PLACE_PREFIX = "popup@";

  /** Popup places are the context menus and the popups of action groups. */
  public static boolean isPopupPlace(@org.jetbrains.annotations.NotNull String place) {
    return place.equals(POPUP) || place.endsWith("Popup") || place.startsWith(ACTION_PLACE_PREFIX);
  }

  /** The place of a group's popup opened from [place]. */
  public static @org.jetbrains.annotations.NotNull String getActionGroupPopupPlace(@org.jetbrains.annotations.NotNull String place) {
    return place.startsWith(ACTION_PLACE_PREFIX) ? place : ACTION_PLACE_PREFIX + place;
  }
}
