package com.jetbrains.rider.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

/** One synchronous activity with the backend at a time: a second one, while the first lives, is refused. */
class RiderBackendInteractionHelper {
  @Volatile
  private var active: Lifetime? = null

  /** Starts a synchronous activity for [lifetime]; false when another one is still going on. */
  @Synchronized
  fun syncFromBackend(lifetime: Lifetime): Boolean {
    if (active?.isAlive == true) return false
    active = lifetime
    return true
  }

  companion object {
    fun getInstance(session: ClientAppSession): RiderBackendInteractionHelper = session.service()
  }
}
