// Stand-in host: the sessions of a client, at application and project level. Each holds the services registered for
// its kind of client (`<applicationService client="...">`, `<projectService client="...">`: all, local, remote,
// controller, guest, owner).
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.ComponentContainer
import com.intellij.idea.Registration
import com.intellij.openapi.project.Project

private fun ClientType.isIn(clientAttribute: String): Boolean =
  ClientKind.entries.firstOrNull { it.name.equals(clientAttribute, ignoreCase = true) }?.matches(this) ?: false

open class ClientAppSessionImpl(private val clientType: ClientType, private val id: ClientId, private val clientName: String) :
  ComponentContainer("applicationService"), ClientAppSession {
  override fun getType() = clientType
  override fun getClientId() = id
  override fun getName() = clientName
  override fun getProjectSessions(): List<ClientProjectSession> = ClientSessionsManager.getInstance().projectSessionsOf(this)
  override fun accepts(registration: Registration) = registration["client"]?.let { clientType.isIn(it) } ?: false
  override fun toString() = "ClientAppSession($clientName, $clientType)"
}

open class ClientProjectSessionImpl(private val projectOfSession: Project, private val app: ClientAppSession) :
  ComponentContainer("projectService"), ClientProjectSession {
  override fun getProject() = projectOfSession
  override fun getAppSession() = app
  override fun accepts(registration: Registration) = registration["client"]?.let { app.type.isIn(it) } ?: false
  override fun toString() = "ClientProjectSession(${app.name}, ${projectOfSession.name})"
}
