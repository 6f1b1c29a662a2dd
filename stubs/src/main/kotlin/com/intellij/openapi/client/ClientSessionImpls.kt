// Stand-in for the host's client sessions: service containers of one client, for the application and for a project.
// Their services are the `applicationService`/`projectService` registrations, created with the session as argument.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.ComponentContainer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

open class ClientAppSessionImpl(override val clientId: ClientId, override val type: ClientType) :
  ComponentContainer("applicationService"), ClientAppSession {
  override fun toString() = "ClientAppSession($clientId, $type)"
}

open class ClientProjectSessionImpl(override val project: Project, override val appSession: ClientAppSession) :
  ComponentContainer("projectService"), ClientProjectSession {
  init {
    Disposer.register(project, this)
  }

  override fun toString() = "ClientProjectSession(${appSession.clientId}, ${project.name})"
}
