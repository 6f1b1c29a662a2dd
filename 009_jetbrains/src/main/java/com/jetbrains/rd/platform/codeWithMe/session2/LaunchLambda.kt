/*
 * Starts a ConnectJob coroutine in a given scope.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import com.jetbrains.rd.platform.codeWithMe.util.coroutines.sessionContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchLambda(
  private val sessionService: SessionService,
  private val firstDelay: Long,
  private val period: Long
) : suspend (CoroutineScope) -> Job {
  /**
   * Launches with the session coroutine context and returns the Job at once, without waiting for
   * it to finish.
   */
  override suspend fun invoke(scope: CoroutineScope): Job = scope.launch(sessionContext()) {
    // ConnectJob receives the first delay and the period that were passed to the constructor.
    com.jetbrains.rd.platform.codeWithMe.session2.ConnectJob(firstDelay, period)
  }
}
