// Stand-in for the host's common shortcuts.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.KeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public final class CommonShortcuts {
  private CommonShortcuts() {}

  public static @NotNull ShortcutSet getNewForDialogs() {
    return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_DOWN_MASK),
                                 KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
  }

  /**
   * Fixed to Ctrl+C here; the host uses the keymap's copy shortcuts.
   */
  public static @NotNull ShortcutSet getCopy() { return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK)); }
}
