// Stand-in for the host's registry of client sessions. The stand-in host serves no remote clients, so it holds the
// sessions that are added to it and no others.
package com.intellij.openapi.client

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

open class ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>()
  private val projectSessions = CopyOnWriteArrayList<ClientProjectSession>()

  fun addAppSession(session: ClientAppSession) {
    appSessions += session
    Disposer.register(session) { appSessions -= session }
  }

  fun addProjectSession(session: ClientProjectSession) {
    projectSessions += session
    Disposer.register(session) { projectSessions -= session }
  }

  fun getSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { kind.matches(it.type) }

  fun getProjectSessions(appSession: ClientAppSession): List<ClientProjectSession> = projectSessions.filter { it.appSession == appSession }

  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    projectSessions.filter { it.project == project && kind.matches(it.type) }

  companion object {
    @JvmStatic
    fun getInstance(): ClientSessionsManager = ApplicationManager.getApplication().getService(ClientSessionsManager::class.java)

    @JvmStatic
    fun getAppSessions(kind: ClientKind): List<ClientAppSession> = getInstance().getSessions(kind)
  }
}
