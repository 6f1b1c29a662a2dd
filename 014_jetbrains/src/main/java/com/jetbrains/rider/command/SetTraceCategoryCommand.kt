package com.jetbrains.rider.command

import com.intellij.openapi.diagnostic.LogLevel
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.playback.PlaybackContext

/** `%setTraceCategory <category>`: the log category's trace lines are written from now on. */
class SetTraceCategoryCommand(text: String, line: Int) : RiderAbstractCommand(text, line, false) {
  companion object {
    const val PREFIX = CMD_PREFIX + "setTraceCategory"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    require(argument.isNotEmpty()) { "Expected a log category" }
    Logger.getInstance(argument).setLevel(LogLevel.TRACE)
  }
}
