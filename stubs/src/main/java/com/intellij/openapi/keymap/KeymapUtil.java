// Stand-in for the host's shortcut texts.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ShortcutSet;
import org.jetbrains.annotations.NotNull;

import javax.swing.KeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public final class KeymapUtil {
  private KeymapUtil() {}

  public static @NotNull String getFirstKeyboardShortcutText(@NotNull ShortcutSet set) {
    KeyStroke[] strokes = set.getKeyStrokes();
    return strokes.length == 0 ? "" : getKeystrokeText(strokes[0]);
  }

  public static @NotNull String getKeystrokeText(@NotNull KeyStroke stroke) {
    String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
    String key = KeyEvent.getKeyText(stroke.getKeyCode());
    // Uses the JDK's key and modifier names; the host formats shortcut texts itself, with symbols
    // on macOS.
    return modifiers.isEmpty() ? key : modifiers + "+" + key;
  }
}
