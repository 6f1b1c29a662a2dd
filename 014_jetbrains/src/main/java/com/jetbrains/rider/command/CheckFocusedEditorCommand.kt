/*
 * Fails the script unless the selected text editor's file has the name given as argument.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.ui.playback.PlaybackContext

/** `%checkFocusedEditor <file name>`: fails unless the selected editor shows that file. */
class CheckFocusedEditorCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
  companion object {
    const val PREFIX = CMD_PREFIX + "checkFocusedEditor"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    val file = FileEditorManager.getInstance(context.project).selectedTextEditor?.virtualFile
    // Compares names only, not paths; without an editor the name is null and never matches, not
    // even an empty argument.
    check(file?.name == argument) { "Focused editor shows ${file?.name ?: "no file"}, expected $argument" }
  }
}
