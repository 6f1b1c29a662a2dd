package com.jetbrains.rd.platform.codeWithMe.session.client.settings

import java.net.URI

/** Where a client session connects and how long it waits. */
data class ClientSettings(val serverUri: URI, val timeoutMs: Int = 10_000) {
  val port: Int get() = serverUri.port
}
