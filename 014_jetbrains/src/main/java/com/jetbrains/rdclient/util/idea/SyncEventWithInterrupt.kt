package com.jetbrains.rdclient.util.idea

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.time.Duration
import java.util.concurrent.CancellationException

/** An event a waiting thread pumps messages for; the wait ends when it is set, and fails when the lifetime ends first. */
class SyncEventWithInterrupt {
  @Volatile
  private var isSet = false

  fun set() {
    isSet = true
  }

  /** Runs [step] and pumps messages until the event is set. */
  fun waitFor(lifetime: Lifetime, step: () -> Unit) {
    while (!isSet) {
      if (!lifetime.isAlive) throw CancellationException("Lifetime terminated before the event was set")
      step()
      if (!isSet) pumpMessages(Duration.ofMillis(10))
    }
  }
}
