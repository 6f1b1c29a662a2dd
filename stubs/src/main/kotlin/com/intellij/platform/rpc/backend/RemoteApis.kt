// Stand-in for the backend's RPC host: the remote APIs registered under `com.intellij.platform.rpc.backend.remoteApi`,
// each served by one instance of its implementation, created when the API is first asked for.
package com.intellij.platform.rpc.backend

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import java.util.concurrent.ConcurrentHashMap

object RemoteApis {
  private val served = ConcurrentHashMap<Class<*>, Any>()

  /** The implementation that serves [api]. */
  fun <T : Any> get(api: Class<T>): T = api.cast(served.getOrPut(api) {
    val bean = ExtensionPointName<RemoteApiBean>("com.intellij.platform.rpc.backend.remoteApi").extensionList
                 .firstOrNull { it.interfaceClass == api.name } ?: throw IllegalArgumentException("No remote API ${api.name} is registered")
    ApplicationManager.getApplication().instantiate(Class.forName(bean.implementation, true, api.classLoader))
  })
}
