package com.jetbrains.rider.protocol

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The client's session in the project the backend has open, or null once it is closed. */
fun getProjectSessionOrNull(session: ClientAppSession): ClientProjectSession? = session.projectSessions.firstOrNull()

/**
 * Runs [action] on the protocol's scheduler (at once when already on it) and gives its result; a cancelled caller
 * leaves it unrun.
 */
suspend fun <T> IScheduler.runOnSchedulerWithActionInterruption(action: () -> T): T {
  if (isActive) return action()
  return suspendCancellableCoroutine { continuation ->
    queue {
      if (!continuation.isActive) return@queue
      try {
        continuation.resume(action())
      }
      catch (e: Throwable) {
        continuation.resumeWithException(e)
      }
    }
  }
}
