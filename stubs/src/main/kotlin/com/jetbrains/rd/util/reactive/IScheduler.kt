// Stand-in for the rd framework's schedulers: where queued actions run, and whether the current thread is theirs.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)
  val isActive: Boolean

  fun assertThread() {
    if (!isActive) throw IllegalStateException("Wrong thread for scheduler $this: ${Thread.currentThread().name}")
  }

  /** Runs [action] now when on this scheduler's thread, else queues it. */
  fun invokeOrQueue(action: () -> Unit) {
    if (isActive) action() else queue(action)
  }
}
