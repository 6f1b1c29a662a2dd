// Stand-in for the host's registry of client sessions, an application service. No remote client ever joins the
// stand-in host, so it holds none.
package com.intellij.openapi.client

import java.util.concurrent.CopyOnWriteArrayList

open class ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>()

  fun getSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { kind.matches(it.type) }
}
