// Stand-in for the rd framework's schedulers: where the handlers of a protocol's entities run.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  /** True on the thread (or dispatcher) this scheduler runs its actions on. */
  val isActive: Boolean

  fun queue(action: () -> Unit)

  fun invokeOrQueue(action: () -> Unit) = if (isActive) action() else queue(action)
}
