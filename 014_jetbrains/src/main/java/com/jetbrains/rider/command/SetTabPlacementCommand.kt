/*
 * Maps the argument, case-insensitively, to an editor tab placement and stores it in the UI
 * settings.
 */
package com.jetbrains.rider.command

import com.intellij.ide.ui.UISettings
import com.intellij.openapi.ui.playback.PlaybackContext
import javax.swing.SwingConstants

/** `%setTabPlacement <top|bottom|left|right|none>`: where editor tabs are shown. */
class SetTabPlacementCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
  companion object {
    const val PREFIX = CMD_PREFIX + "setTabPlacement"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    // Any other word, including an empty argument, throws before the setting changes; 'Left' and
    // 'left' both give SwingConstants.LEFT.
    UISettings.getInstance().editorTabPlacement = when (argument.lowercase()) {
      "top" -> SwingConstants.TOP
      "bottom" -> SwingConstants.BOTTOM
      "left" -> SwingConstants.LEFT
      "right" -> SwingConstants.RIGHT
      "none" -> UISettings.TABS_NONE
      else -> throw IllegalArgumentException("Unknown tab placement '$argument': top, bottom, left, right or none")
    }
  }
}
