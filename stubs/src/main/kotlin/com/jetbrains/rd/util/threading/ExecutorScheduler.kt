// Stand-in for the rd framework's scheduler over an executor: actions run on the executor's threads.
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.ExecutorService

class ExecutorScheduler(private val executor: ExecutorService) : IScheduler {
  private val running = ThreadLocal.withInitial { false }

  override fun queue(action: () -> Unit) {
    executor.execute {
      running.set(true)
      try { action() } finally { running.set(false) }
    }
  }

  override val isActive: Boolean get() = running.get()
}

val ExecutorService.asRdScheduler: IScheduler get() = ExecutorScheduler(this)
