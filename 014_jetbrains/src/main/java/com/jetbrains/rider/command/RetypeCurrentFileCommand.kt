/*
 * Times clearing the selected editor's document and reinserting its text one character at a time,
 * reporting milliseconds.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.util.TimeoutUtil
import com.jetbrains.rider.PerformanceOutput

/** `%retypeCurrentFile`: empties the selected editor's document and types its text again, one character at a time. */
class RetypeCurrentFileCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
  companion object {
    const val PREFIX = CMD_PREFIX + "retypeCurrentFile"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    val editor = FileEditorManager.getInstance(context.project).selectedTextEditor ?: throw IllegalStateException("No selected editor")
    val document = editor.document
    val start = System.nanoTime()
    // invokeAndWait blocks until the edits finish on the UI thread, so the measured time covers
    // all of them.
    ApplicationManager.getApplication().invokeAndWait(Runnable {
      val text: String = document.text
      document.setText("")
      // Each insert at its own index appends, as the earlier characters are already in place: 'ab'
      // goes '', 'a', 'ab'.
      text.forEachIndexed { offset: Int, char: Char -> document.insertString(offset, char.toString()) }
    })
    PerformanceOutput.reportSolutionBenchmark("RetypeCurrentFile", TimeoutUtil.getDurationMillis(start))
  }
}
