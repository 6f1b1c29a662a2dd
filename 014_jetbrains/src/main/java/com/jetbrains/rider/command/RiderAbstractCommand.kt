package com.jetbrains.rider.command

import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/** A script command written as a suspending function: its promise is done when the function returns, rejected when it throws. */
abstract class RiderAbstractCommand(text: String, line: Int, executeInAwt: Boolean) : AbstractCommand(text, line, executeInAwt) {
  abstract suspend fun executeSuspending(context: PlaybackContext)

  /** What follows the command's prefix on its line. */
  protected val argument: String get() = text.substringAfter(' ', "").trim()

  override fun _execute(context: PlaybackContext): Promise<Any?> {
    val result = AsyncPromise<Any?>()
    scope.launch {
      try {
        executeSuspending(context)
        result.setResult(null)
      }
      catch (t: Throwable) {
        result.setError(t)
      }
    }
    return result
  }

  private companion object {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  }
}
