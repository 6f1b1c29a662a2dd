// Stand-in for the IDE's protocol dispatcher: the scheduler on the UI thread, which can let one background thread
// change the models for a lifetime, whose queue a waiting thread can pump itself, with a background scheduler beside it.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.asRdScheduler
import java.util.concurrent.Executors

interface IRdDispatcher : IScheduler {
  fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime)

  /** Runs queued actions while [condition] holds. */
  fun pumpProtocolQueue(condition: () -> Boolean)

  val backgroundScheduler: IScheduler get() = BACKGROUND
}

private val BACKGROUND: IScheduler =
  Executors.newSingleThreadExecutor { r -> Thread(r, "Protocol background").apply { isDaemon = true } }.asRdScheduler(ExecutionOrder.Sequential)

/** This scheduler as a protocol dispatcher (a plain scheduler is wrapped). */
val IScheduler.asRdDispatcher: IRdDispatcher get() = this as? IRdDispatcher ?: RdDispatcher(this)

fun IRdDispatcher.pumpProtocolQueue(lifetime: Lifetime) = pumpProtocolQueue { lifetime.isAlive }
