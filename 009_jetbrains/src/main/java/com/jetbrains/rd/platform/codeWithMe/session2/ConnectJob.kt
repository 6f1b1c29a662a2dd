package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.components.service
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Connects the session service's connections after [firstDelay] ms, then every [period] ms, until cancelled. */
@Suppress("FunctionName")
suspend fun ConnectJob(firstDelay: Long, period: Long) {
  delay(firstDelay)
  val connectionManager = service<SessionService>().connectionManager
  while (currentCoroutineContext().isActive) {
    connectionManager.connectAll()
    delay(period)
  }
}
