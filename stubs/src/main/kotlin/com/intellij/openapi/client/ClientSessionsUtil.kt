// Stand-in for the host's lookup of the session of the client the current code runs for.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager

object ClientSessionsUtil {
  /** The session of [ClientId.current] in [manager] (the application or a project), if there is one. */
  @JvmStatic
  fun getCurrentSession(manager: ComponentManager): ClientAppSession? {
    val sessions = ClientSessionsManager.getAppSessions(ClientKind.ALL)
    return sessions.firstOrNull { it.clientId == ClientId.current } ?: sessions.firstOrNull()
  }
}
