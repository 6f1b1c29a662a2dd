// Stand-in for the host's registry of client sessions. The stand-in host serves no remote clients, so it holds the
// sessions that are added to it and no others.
package com.intellij.openapi.client

import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.CopyOnWriteArrayList

open class ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>()

  fun addAppSession(session: ClientAppSession) {
    appSessions += session
  }

  fun getSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { kind.matches(it.type) }

  companion object {
    @JvmStatic
    fun getInstance(): ClientSessionsManager = ApplicationManager.getApplication().getService(ClientSessionsManager::class.java)

    @JvmStatic
    fun getAppSessions(kind: ClientKind): List<ClientAppSession> = getInstance().getSessions(kind)
  }
}
