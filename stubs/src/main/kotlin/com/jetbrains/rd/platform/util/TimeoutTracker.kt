// Stand-in for the platform's tracker of a time limit from its creation.
package com.jetbrains.rd.platform.util

import java.time.Duration
import java.util.concurrent.TimeoutException

class TimeoutTracker(private val timeout: Duration) {
  private val start = System.nanoTime()

  val isExpired: Boolean get() = System.nanoTime() - start > timeout.toNanos()

  fun throwIfExpired(message: () -> String) {
    if (isExpired) throw TimeoutException(message())
  }
}
