// Stand-in for the rd framework's flow adapter: the values a source fires, as a cold flow.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun <T> ISource<T>.asFlow(): Flow<T> = callbackFlow {
  val lifetime = LifetimeDefinition()
  advise(lifetime) { trySend(it) }
  awaitClose { lifetime.terminate() }
}
