/*
 * Refreshes the connection manager once a second for as long as the calling scope stays active.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal class MonitorLoop(
  private val connectionManager: ConnectionManager
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The first refresh runs at once, and the delay comes after each refresh; cancelling the scope
    // ends the loop.
    while (scope.isActive) {
      connectionManager.refresh()
      delay(1.seconds)
    }
  }
}
