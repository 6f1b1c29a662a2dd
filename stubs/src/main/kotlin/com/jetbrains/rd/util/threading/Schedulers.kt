// Stand-in for the rd framework's adapter of an executor into a scheduler.
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.ExecutorService

fun ExecutorService.asRdScheduler(order: ExecutionOrder): IScheduler {
  val executor = this
  return object : IScheduler {
    private val current = ThreadLocal.withInitial { false }
    override val isActive: Boolean get() = current.get()
    override fun queue(action: () -> Unit) {
      executor.execute {
        current.set(true)
        try { action() } finally { current.set(false) }
      }
    }
    override fun toString(): String = "Scheduler($order)"
  }
}
