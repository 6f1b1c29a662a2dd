// Stand-in for the host's lookup of the session of the current client id.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession {
    val manager = application.getService(ClientSessionsManager::class.java)
    return manager.appSession(ClientId.current) ?: manager.localSession
  }
}
