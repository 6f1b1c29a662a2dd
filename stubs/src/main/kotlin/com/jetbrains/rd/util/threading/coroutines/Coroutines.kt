// Stand-in for the rd framework's coroutine helpers: waiting for a value, a scope bound to a lifetime.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.ISource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

/** Suspends until the source gives a value that [condition] accepts, and returns it. */
suspend fun <T> ISource<T>.nextValue(condition: (T) -> Boolean = { true }): T {
  val result = CompletableDeferred<T>()
  val lifetime = LifetimeDefinition()
  try {
    advise(lifetime) { if (condition(it)) result.complete(it) }
    return result.await()
  }
  finally {
    lifetime.terminate()
  }
}

/** Runs [action] in a scope that is cancelled when the lifetime ends. */
suspend fun <T> Lifetime.lifetimedCoroutineScope(action: suspend CoroutineScope.() -> T): T = coroutineScope {
  val job = coroutineContext.job
  val nested = LifetimeDefinition(this@lifetimedCoroutineScope)
  var done = false
  nested.onTermination { if (!done) job.cancel(CancellationException("Lifetime terminated")) }
  try { action() } finally { done = true; nested.terminate() }
}
