// Stand-in for the host's session of one client in one project: a component manager that holds that client's project
// services.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project

interface ClientProjectSession : ComponentManager {
  val project: Project
  val appSession: ClientAppSession
  val type: ClientType get() = appSession.type
  val clientId: ClientId get() = appSession.clientId
}
