/*
 * Supplies a termination message from the frontend bundle, and after termination calls the
 * reconnect trigger with the CLIENT_DISCONNECTED reason id wrapped in V.
 */
package com.jetbrains.thinclient.termination

import com.jetbrains.rd.platform.codeWithMe.E.E.V
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.DisconnectReason
import com.jetbrains.thinclient.connection.recovery.reconnect.trigger

class ClientDisconnectAction internal constructor() : TerminationAction {
  override val message: String
    get() = PlatformFrontendSplitBundle.message("")

  override suspend fun runAfterTermination() {
    trigger(V(DisconnectReason.CLIENT_DISCONNECTED.id()))
  }
}
