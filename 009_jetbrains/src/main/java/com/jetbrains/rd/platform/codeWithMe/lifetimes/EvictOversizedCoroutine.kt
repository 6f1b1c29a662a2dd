/*
 * Binds one ClientWireRegistry so a suspend call can run its oversized-eviction step.
 */
package com.jetbrains.rd.platform.codeWithMe.lifetimes

import kotlinx.coroutines.CoroutineScope

internal class EvictOversizedCoroutine(
  private val registry: ClientWireRegistry
) {
  @Suppress("FunctionName", "unused")
  suspend fun invoke(scope: CoroutineScope) {
    // The lifetime and max age are read from the same registry at each call, then passed with it
    // to evictOversizedStatic.
    ClientWireRegistry.`evictOversizedStatic`(this.registry, ClientWireRegistry.`lifetimeOf`(this.registry), ClientWireRegistry.`maxAgeOf`(this.registry))
  }
}
