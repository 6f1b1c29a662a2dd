/*
 * Runs the service's Session with the configured delay and period when invoked with a scope.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import kotlinx.coroutines.CoroutineScope

internal class StartLambda(
  private val sessionService: SessionService,
  private val delay: Long,
  private val period: Long
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    sessionService.Session(delay, period)
  }
}
