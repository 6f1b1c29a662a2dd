// Stand-in for the rd framework's bridges between coroutine dispatchers and schedulers.
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.EmptyCoroutineContext

/** A scheduler that runs what is queued on this dispatcher. */
fun CoroutineDispatcher.asRdScheduler(executionOrder: ExecutionOrder = ExecutionOrder.Unknown): IScheduler {
  val dispatcher = this
  return object : IScheduler {
    private val current = ThreadLocal.withInitial { false }
    override val isActive: Boolean get() = current.get()
    override fun queue(action: () -> Unit) = dispatcher.dispatch(EmptyCoroutineContext, Runnable {
      current.set(true)
      try { action() } finally { current.set(false) }
    })
  }
}

/** A dispatcher that runs coroutines through this scheduler. */
val IScheduler.asCoroutineDispatcher: CoroutineDispatcher
  get() {
    val scheduler = this
    return object : CoroutineDispatcher() {
      override fun dispatch(context: kotlin.coroutines.CoroutineContext, block: Runnable) = scheduler.queue { block.run() }
    }
  }
