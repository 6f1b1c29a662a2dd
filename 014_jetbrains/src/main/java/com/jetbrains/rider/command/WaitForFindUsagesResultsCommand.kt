/*
 * Suspends the command until the backend's find-usages model reports its search complete, then
 * drops the subscription.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.playback.PlaybackContext
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rider.model.findUsagesHostModel
import com.jetbrains.rider.projectView.solution
import kotlinx.coroutines.suspendCancellableCoroutine

/** `%waitForFindUsagesResults`: waits until the backend's find-usages search is complete. */
class WaitForFindUsagesResultsCommand(text: String, line: Int) : RiderAbstractCommand(text, line, false) {
  companion object {
    const val PREFIX = CMD_PREFIX + "waitForFindUsagesResults"
    val logger = Logger.getInstance(WaitForFindUsagesResultsCommand::class.java)
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    // Owns the subscription; ending it removes the listener.
    val lifetime = LifetimeDefinition()
    try {
      // Suspends until the continuation passed to SearchCompleteListener is resumed or cancelled.
      suspendCancellableCoroutine { continuation ->
        context.project.solution.findUsagesHostModel.isSearchComplete.advise(lifetime, SearchCompleteListener(continuation))
      }
    }
    finally {
      // Terminates in finally so the subscription ends whether the wait completes, fails or is
      // cancelled.
      lifetime.terminate()
    }
  }
}
