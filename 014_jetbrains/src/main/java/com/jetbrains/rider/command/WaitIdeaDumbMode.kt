/*
 * Suspends the command until the project leaves dumb mode, resuming through a runnable handed to
 * DumbService.runWhenSmart.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.project.DumbService
import com.intellij.openapi.ui.playback.PlaybackContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** `%waitIdeaDumbMode`: waits until the project's indexes are built (smart mode). */
class WaitIdeaDumbMode(text: String, line: Int) : RiderAbstractCommand(text, line, false) {
  companion object {
    const val PREFIX = CMD_PREFIX + "waitIdeaDumbMode"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    // The coroutine stays suspended until the continuation given to ResumeRunnable is resumed or
    // cancelled.
    suspendCancellableCoroutine { continuation -> DumbService.getInstance(context.project).runWhenSmart(ResumeRunnable(continuation)) }
  }
}
