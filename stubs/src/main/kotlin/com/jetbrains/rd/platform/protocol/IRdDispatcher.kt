// Stand-in for the IDE's protocol dispatcher: the scheduler on the UI thread, which can let one background thread
// change the models for a lifetime.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

interface IRdDispatcher : IScheduler {
  fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime)
}
