// Stand-in for the host's fixed set of keyboard shortcuts.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet();
  private final KeyStroke[] keyStrokes;

  public CustomShortcutSet(KeyStroke @NotNull ... keyStrokes) { this.keyStrokes = keyStrokes; }

  @Override public KeyStroke @NotNull [] getKeyStrokes() { return keyStrokes.clone(); }
}
