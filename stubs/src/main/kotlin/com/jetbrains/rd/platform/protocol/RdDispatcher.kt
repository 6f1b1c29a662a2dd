// Stand-in for the platform's protocol dispatcher over a plain scheduler: the scheduler's queue, with the shared
// background scheduler beside it. It cannot run the scheduler's queue itself, so pumping waits.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

class RdDispatcher(val scheduler: IScheduler) : IRdDispatcher {
  override fun queue(action: () -> Unit) = scheduler.queue(action)

  override val isActive: Boolean get() = scheduler.isActive

  override fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime) {}

  override fun pumpProtocolQueue(condition: () -> Boolean) {
    while (condition()) Thread.sleep(10)
  }
}
