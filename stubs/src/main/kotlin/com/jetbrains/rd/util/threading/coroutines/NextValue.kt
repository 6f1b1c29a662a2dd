// Stand-in for the rd framework's coroutine helpers: suspend until a property becomes true.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.ISource
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private suspend fun <T> ISource<T>.firstMatching(current: T?, predicate: (T) -> Boolean): T {
  if (current != null && predicate(current)) return current
  return suspendCancellableCoroutine { continuation ->
    val definition = LifetimeDefinition()
    continuation.invokeOnCancellation { definition.terminate() }
    advise(definition) {
      if (predicate(it) && definition.terminate()) continuation.resume(it)
    }
  }
}

suspend fun IOptPropertyView<Boolean>.nextTrueValue(): Boolean = change.firstMatching(valueOrNull) { it }

suspend fun IPropertyView<Boolean>.nextTrueValue(): Boolean = change.firstMatching(value) { it }
