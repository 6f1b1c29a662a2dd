// Stand-in for the host's application-level session of one client (the local user or a connected remote client):
// a component manager that holds that client's services.
package com.intellij.openapi.client

import com.intellij.openapi.components.ComponentManager

interface ClientAppSession : ComponentManager {
  val type: ClientType
  val clientId: com.intellij.codeWithMe.ClientId
}
