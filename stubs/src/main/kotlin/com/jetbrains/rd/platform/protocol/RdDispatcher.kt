// Stand-in for the platform's protocol dispatcher: the protocol's scheduler with a background one beside it.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.asRdScheduler
import java.util.concurrent.Executors

class RdDispatcher(val scheduler: IScheduler) {
  val backgroundScheduler: IScheduler = background

  private companion object {
    val background: IScheduler = Executors.newSingleThreadExecutor { r ->
      Thread(r, "Protocol background").apply { isDaemon = true }
    }.asRdScheduler(ExecutionOrder.Sequential)
  }
}

val IScheduler.asRdDispatcher: RdDispatcher get() = RdDispatcher(this)
