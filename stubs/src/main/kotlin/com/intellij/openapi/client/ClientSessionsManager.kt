// Stand-in for the host's registry of client sessions. The stand-in host serves no remote clients: it holds the
// local user's session and the sessions that are added to it, and gives each of them a session of each open project.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>()
  private val projectSessions = ConcurrentHashMap<Pair<Project, ClientAppSession>, ClientProjectSession>()

  /** The session of the local user of this process. */
  val localSession: ClientAppSession by lazy {
    ClientAppSessionImpl(ClientType.LOCAL, ClientId.localId, System.getProperty("user.name") ?: "local").also {
      appSessions.add(0, it)
      Disposer.register(ApplicationManager.getApplication(), it)
    }
  }

  /** Adds the session of a client that joined; it leaves when it is disposed. */
  fun addAppSession(session: ClientAppSession) {
    appSessions += session
    Disposer.register(session) { appSessions.remove(session) }
  }

  /** Adds a project session made by the client's own connection; it leaves when it is disposed. */
  fun addProjectSession(session: ClientProjectSession) {
    val key = session.project to session.appSession
    projectSessions[key] = session
    Disposer.register(session) { projectSessions.remove(key, session) }
  }

  fun getSessions(kind: ClientKind): List<ClientAppSession> {
    localSession
    return appSessions.filter { kind.matches(it.type) }
  }

  fun appSession(clientId: ClientId): ClientAppSession? = getSessions(ClientKind.ALL).firstOrNull { it.clientId == clientId }

  /** The session of [session]'s client in [project], made when first asked for and ended with the project. */
  fun projectSession(project: Project, session: ClientAppSession): ClientProjectSession {
    val key = project to session
    projectSessions[key]?.let { return it }
    val made = ClientProjectSessionImpl(project, session)
    projectSessions.putIfAbsent(key, made)?.let { return it }
    Disposer.register(made) { projectSessions.remove(key, made) }
    Disposer.register(project, made)
    return made
  }

  internal fun projectSessionsOf(session: ClientAppSession): List<ClientProjectSession> =
    com.intellij.openapi.project.ProjectManager.getInstance().openProjects.map { projectSession(it, session) }

  companion object {
    @JvmStatic
    fun getInstance(): ClientSessionsManager = ApplicationManager.getApplication().getService(ClientSessionsManager::class.java)

    @JvmStatic
    fun getAppSessions(kind: ClientKind): List<ClientAppSession> = getInstance().getSessions(kind)

    @JvmStatic
    fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
      getInstance().appSession(clientId)?.let { getInstance().projectSession(project, it) }

    @JvmStatic
    fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
      getAppSessions(kind).map { getInstance().projectSession(project, it) }
  }
}
