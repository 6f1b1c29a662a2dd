// Stand-in for the platform's lookup of the current client session: in the stand-in host no remote client joins, so
// it is the local user's session, whose services are the application's.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager

object ClientSessionsUtil {
  @JvmStatic
  fun getCurrentSession(componentManager: ComponentManager): ClientAppSession = LocalSession(componentManager)

  private class LocalSession(private val owner: ComponentManager) : ClientAppSession, ComponentManager by owner {
    override val type: ClientType get() = ClientType.LOCAL
    override val clientId: ClientId get() = ClientId.localId
  }
}
