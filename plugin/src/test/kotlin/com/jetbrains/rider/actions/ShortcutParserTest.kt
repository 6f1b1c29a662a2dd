/*
 * Checks the String.toIdeaShortcut extension, which turns a backend shortcut text into a keyboard
 * shortcut of one or two keystrokes, or into null when the text is blank, names an unknown key or
 * has more than two strokes.
 */
package com.jetbrains.rider.actions

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

class ShortcutParserTest {
  @Test
  fun `backend shortcut texts become keyboard shortcuts`() {
    val ctrlShiftSpace = "Ctrl+Shift+Space".toIdeaShortcut()!!
    // Modifiers combine into one mask: Ctrl+Shift gives CTRL_DOWN_MASK or SHIFT_DOWN_MASK. A
    // single stroke leaves secondKeyStroke null.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK), ctrlShiftSpace.firstKeyStroke)
    assertNull(ctrlShiftSpace.secondKeyStroke)
    // Symbol modifiers without separators are read too: ⌘ gives META and ⌥ gives ALT.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.META_DOWN_MASK or InputEvent.ALT_DOWN_MASK), "⌘⌥B".toIdeaShortcut()!!.firstKeyStroke)
    // A comma separates the strokes; "B" alone has no modifiers, so its mask is 0.
    val twoStrokes = "Ctrl+K, B".toIdeaShortcut()!!
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK), twoStrokes.firstKeyStroke)
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), twoStrokes.secondKeyStroke)
    // The abbreviated name "Bkspce" maps to VK_BACK_SPACE.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.ALT_DOWN_MASK), "Alt+Bkspce".toIdeaShortcut()!!.firstKeyStroke)
  }

  @Test
  fun `blank, unknown and three-stroke texts give no shortcut`() {
    assertNull(" ".toIdeaShortcut())
    assertNull("Ctrl+Nonsense".toIdeaShortcut())
    assertNull("Ctrl+A, B, C".toIdeaShortcut())
  }
}
