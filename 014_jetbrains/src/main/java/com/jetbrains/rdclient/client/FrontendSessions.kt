package com.jetbrains.rdclient.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.protocol.ExtListeners
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** The client's session with a backend: the protocol to it. It ends with its lifetime, or when it is disposed. */
class FrontendAppSession(val protocol: IProtocol, clientId: ClientId) :
  ClientAppSessionImpl(ClientType.CONTROLLER, clientId, protocol.name) {
  internal val lifetime = LifetimeDefinition(protocol.lifetime)

  init {
    lifetime.onTermination { Disposer.dispose(this) }
    Disposer.register(this) { lifetime.terminate() }
  }
}

/** The client's session in a project the backend opened: the backend's solution model of it. */
class FrontendProjectSession(project: Project, val frontendAppSession: FrontendAppSession, val protocolModel: Solution) :
  ClientProjectSessionImpl(project, frontendAppSession) {
  init {
    Disposer.register(project, this)
  }
}

/**
 * Starts the client's session on a protocol to a backend: its root models' listeners are bound, as they are when the
 * connection is made.
 */
fun connectFrontendSession(protocol: IProtocol, clientId: ClientId = ClientId.current): FrontendAppSession {
  val session = FrontendAppSession(protocol, clientId)
  ClientSessionsManager.getInstance().addAppSession(session)
  ExtListeners.bindRoot(session.lifetime, session, protocol)
  return session
}

/** Opens the client's session in [project], on the solution model the backend keeps for it. */
fun FrontendAppSession.openProjectSession(project: Project): FrontendProjectSession {
  val projectSession = FrontendProjectSession(project, this, protocol.solution)
  ClientSessionsManager.getInstance().addProjectSession(projectSession)
  val projectLifetime = lifetime.createNested()
  Disposer.register(projectSession) { projectLifetime.terminate() }
  ExtListeners.bindSolution(projectLifetime, projectSession, projectSession.protocolModel)
  return projectSession
}

val ClientAppSession.protocol: IProtocol
  get() = (this as? FrontendAppSession)?.protocol ?: throw IllegalStateException("$this is not connected to a backend")

val ClientProjectSession.protocolModel: Solution
  get() = (this as? FrontendProjectSession)?.protocolModel ?: throw IllegalStateException("$this is not connected to a backend")

/** The frontend session of the project; there is one while the project is opened from a backend. */
val Project.frontendProjectSession: ClientProjectSession
  get() = ClientSessionsManager.getProjectSessions(this, ClientKind.ALL).firstOrNull { it is FrontendProjectSession }
          ?: throw IllegalStateException("Project $name has no frontend session")

@JvmName("frontendProjectSessionOf")
fun Project.getFrontendProjectSession(): ClientProjectSession = frontendProjectSession

@JvmName("frontendProjectSessionFor")
fun getFrontendProjectSession(project: Project): ClientProjectSession = project.frontendProjectSession

/** The client's sessions with backends. */
fun Application.getFrontendSessions(): List<ClientAppSession> =
  ClientSessionsManager.getAppSessions(ClientKind.ALL).filter { it is FrontendAppSession }
