// Stand-in for the rd framework's adapters between executors, coroutine dispatchers and schedulers (the execution order
// is the executor's: a single-thread executor runs its actions in sequence).
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNUSED_PARAMETER")
fun ExecutorService.asRdScheduler(order: ExecutionOrder): IScheduler = ExecutorScheduler(this)

/** A scheduler that runs what is queued on this dispatcher. */
@Suppress("UNUSED_PARAMETER")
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
      override fun dispatch(context: CoroutineContext, block: Runnable) = scheduler.queue { block.run() }
    }
  }
