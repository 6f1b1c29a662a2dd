// Stand-in for the host's promise error helpers: an error is logged unless it only tells of a cancellation.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CancellationException

/** Logs [e] as an error, unless it is a cancellation; whether it was logged. */
fun Logger.errorIfNotMessage(e: Throwable): Boolean {
  if (e is CancellationException) return false
  error(e)
  return true
}
