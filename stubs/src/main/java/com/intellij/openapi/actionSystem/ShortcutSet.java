// Stand-in for the host's set of shortcuts of an action.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.KeyStroke;

public interface ShortcutSet {
  KeyStroke @NotNull [] getKeyStrokes();
}
