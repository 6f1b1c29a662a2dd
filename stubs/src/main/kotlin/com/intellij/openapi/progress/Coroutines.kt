// Stand-in for the host's bridges between coroutines and blocking code under a progress indicator.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.runBlocking

/** Runs the blocking [action] with a progress indicator that is cancelled when the calling coroutine is. */
suspend fun <T> coroutineToIndicator(action: () -> T): T {
  val indicator = ProgressIndicator()
  val job = currentCoroutineContext()[Job]
  val handle = job?.invokeOnCompletion { if (it != null) indicator.cancel() }
  try {
    return ProgressIndicatorProvider.withIndicator(indicator) { action() }
  }
  finally {
    handle?.dispose()
  }
}

/** Runs [action] in a coroutine and blocks the calling thread until it is done. */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
