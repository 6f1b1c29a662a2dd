package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the client sessions of this application connected: once started, it connects them after a first delay and
 * again every period (those that are not ready), and refreshes the list of connections every second.
 */
@Service
class SessionService(private val scope: CoroutineScope) {
  internal val connectionManager = ConnectionManager()

  @Volatile
  internal var session: Session? = null
    private set

  fun addSession(clientSession: ClientSession) {
    connectionManager.add(Connection(clientSession))
  }

  /** Starts the session: connects after [delay] ms, then every [period] ms. */
  fun start(delay: Long, period: Long): Job = scope.launch { StartLambda(this@SessionService, delay, period).invoke(this) }

  /** A running session: its connect job and its monitor loop, in the service's scope. */
  inner class Session(delay: Long, period: Long) {
    val connectJob: Job
    val monitorJob: Job

    init {
      session?.let { it.connectJob.cancel(); it.monitorJob.cancel() }
      connectJob = scope.launch { LaunchLambda(this@SessionService, delay, period).invoke(this).join() }
      monitorJob = scope.launch { MonitorLoop(connectionManager).invoke(this) }
      session = this
    }
  }
}
