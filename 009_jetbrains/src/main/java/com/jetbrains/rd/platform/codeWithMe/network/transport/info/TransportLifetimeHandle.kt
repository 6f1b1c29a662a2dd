package com.jetbrains.rd.platform.codeWithMe.network.transport.info

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlin.time.Duration

/** The lifetime of a transport, which ending drops it, and the delay added to what it delivers (for latency tests). */
class TransportLifetimeHandle(private val lifetime: LifetimeDefinition) {
  @Volatile
  var delay: Duration = Duration.ZERO
    private set

  fun setDelay(delay: Duration) {
    this.delay = delay
  }

  fun terminate() {
    lifetime.terminate()
  }
}
