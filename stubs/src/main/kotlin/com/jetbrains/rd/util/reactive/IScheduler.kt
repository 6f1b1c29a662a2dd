// Stand-in for the rd framework's schedulers: where queued actions run, and whether the current thread is theirs.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)
  val isActive: Boolean

  fun assertThread() {
    if (!isActive) throw IllegalStateException("Wrong thread for scheduler $this: ${Thread.currentThread().name}")
  }
}
