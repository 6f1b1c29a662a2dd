package com.jetbrains.rdserver.cef

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.util.registry.Registry

/** Whether the backend's web views are shown by its remote clients, and whether that is bypassed for local ones. */
object BackendCefBrowser {
  /** Registry key: the backend's web views run on the backend itself instead of on its clients. */
  const val BYPASS_REGISTRY_KEY: String = "rd.backend.cef.bypass"

  /** Web views are served to clients while remote clients are connected. */
  fun isActive(): Boolean = ClientSessionsManager.getAppSessions(ClientKind.REMOTE).isNotEmpty()

  fun isBypassed(): Boolean = Registry.`is`(BYPASS_REGISTRY_KEY)
}
