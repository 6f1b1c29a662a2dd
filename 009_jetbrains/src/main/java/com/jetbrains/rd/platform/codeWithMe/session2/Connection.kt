package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import com.jetbrains.rd.util.lifetime.isAlive

/** One client session the session service keeps connected. */
class Connection(val session: ClientSession) {
  @Volatile
  var lastFailure: Throwable? = null
    private set

  val isAlive: Boolean get() = session.lifetime.isAlive

  val state: ConnectionState get() = session.stateView.value

  /** Connects the session unless it is ready; a failure is kept and logged, not thrown. */
  suspend fun connect() {
    if (session.isReady) return
    try {
      session.connect()
      lastFailure = null
    }
    catch (e: kotlinx.coroutines.CancellationException) {
      throw e
    }
    catch (t: Throwable) {
      lastFailure = t
      logger<Connection>().warn("${session.getName()}: connect failed: $t")
    }
  }
}
