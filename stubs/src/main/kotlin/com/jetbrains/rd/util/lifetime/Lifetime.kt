// Stand-in for the rd framework's lifetimes: a lifetime ends once, running its termination actions in reverse order.
package com.jetbrains.rd.util.lifetime

import java.util.concurrent.CopyOnWriteArrayList

enum class LifetimeStatus { Alive, Terminating, Terminated }

sealed class Lifetime {
  abstract val status: LifetimeStatus

  abstract fun onTerminationIfAlive(action: () -> Unit): Boolean

  fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  fun onTermination(closeable: AutoCloseable) = onTermination { closeable.close() }

  fun createNested(): LifetimeDefinition = LifetimeDefinition(this)

  /**
   * If atomicAction throws, the nested lifetime stays alive here, while rd terminates it.
   */
  fun createNested(atomicAction: (LifetimeDefinition) -> Unit): LifetimeDefinition =
    createNested().also { atomicAction(it) }

  /**
   * Only the status is checked here. In rd, executeIfAlive also keeps a termination that starts
   * meanwhile from finishing until the action returns.
   */
  inline fun <T> executeIfAlive(action: () -> T): T? = if (status == LifetimeStatus.Alive) action() else null

  fun intersect(other: Lifetime): LifetimeDefinition = intersection(this, other)

  /** Runs [opening] if alive and [terminationAction] when the lifetime ends; false (nothing run) if not alive. */
  fun bracketIfAlive(opening: () -> Unit, terminationAction: () -> Unit): Boolean {
    if (status != LifetimeStatus.Alive) return false
    opening()
    onTermination(terminationAction)
    return true
  }

  /** Runs [opening] now and [terminationAction] when the lifetime ends. */
  fun bracket(opening: () -> Unit, terminationAction: () -> Unit) {
    opening()
    onTermination(terminationAction)
  }

  /** A coroutine scope cancelled when this lifetime ends. */
  val coroutineScope: kotlinx.coroutines.CoroutineScope by lazy {
    kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob()).also { scope ->
      onTermination { scope.coroutineContext[kotlinx.coroutines.Job]?.cancel() }
    }
  }

  companion object {
    val Eternal: Lifetime = LifetimeDefinition()
    val Terminated: Lifetime = LifetimeDefinition().apply { terminate() }

    fun intersect(first: Lifetime, second: Lifetime): LifetimeDefinition = intersection(first, second)

    private fun intersection(vararg lifetimes: Lifetime): LifetimeDefinition {
      val result = LifetimeDefinition()
      lifetimes.forEach { it.onTermination { result.terminate() } }
      return result
    }
  }
}

class LifetimeDefinition() : Lifetime() {
  private val actions = CopyOnWriteArrayList<() -> Unit>()
  @Volatile
  override var status: LifetimeStatus = LifetimeStatus.Alive
    private set

  constructor(parent: Lifetime) : this() {
    if (!parent.onTerminationIfAlive { terminate() }) status = LifetimeStatus.Terminated
  }

  val lifetime: Lifetime get() = this

  override fun onTerminationIfAlive(action: () -> Unit): Boolean {
    synchronized(this) {
      if (status != LifetimeStatus.Alive || this === Eternal) return status == LifetimeStatus.Alive
      actions.add(action)
      return true
    }
  }

  /**
   * The argument is ignored. The first exception from a termination action is rethrown once all
   * actions have run, whereas rd logs such exceptions.
   */
  fun terminate(supportsTerminationUnderExecuting: Boolean = false): Boolean {
    synchronized(this) {
      if (status != LifetimeStatus.Alive || this === Eternal) return false
      status = LifetimeStatus.Terminating
    }
    var failure: Throwable? = null
    for (action in actions.reversed()) {
      try { action() } catch (t: Throwable) { if (failure == null) failure = t }
    }
    actions.clear()
    status = LifetimeStatus.Terminated
    failure?.let { throw it }
    return true
  }
}

val Lifetime.isAlive: Boolean get() = status == LifetimeStatus.Alive
val Lifetime.isNotAlive: Boolean get() = status != LifetimeStatus.Alive

fun Lifetime.throwIfNotAlive() {
  if (isNotAlive) throw java.util.concurrent.CancellationException("Lifetime is not alive")
}

/** Each [next] ends the lifetime handed out before it. */
class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition = Lifetime.Terminated as LifetimeDefinition

  @Synchronized
  fun next(): LifetimeDefinition {
    current.terminate()
    return LifetimeDefinition(parent).also { current = it }
  }

  /** Ends the current lifetime and calls [action] with the next one. */
  fun defineNext(action: (LifetimeDefinition, Lifetime) -> Unit) {
    val next = next()
    action(next, next.lifetime)
  }

  @Synchronized
  fun terminateCurrent() {
    current.terminate()
  }

  fun isTerminated(): Boolean = current.isNotAlive
}
