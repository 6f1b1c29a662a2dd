// Stand-in for the IDE's protocol dispatcher: the scheduler on the UI thread, which can let one background thread
// change the models for a lifetime, and whose queue a waiting thread can pump itself.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IScheduler

interface IRdDispatcher : IScheduler {
  fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime)

  /** Runs queued actions while [condition] holds. */
  fun pumpProtocolQueue(condition: () -> Boolean)
}

val IScheduler.asRdDispatcher: IRdDispatcher
  get() = this as? IRdDispatcher ?: throw IllegalStateException("$this is not a protocol dispatcher")

fun IRdDispatcher.pumpProtocolQueue(lifetime: Lifetime) = pumpProtocolQueue { lifetime.isAlive }
