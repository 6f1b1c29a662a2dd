// Stand-in for the platform's listener of a protocol root model, registered under com.intellij.rd.rootExtListener.
package com.jetbrains.rd.protocol

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.util.lifetime.Lifetime

interface RootExtListener<T : Any> {
  fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: T)

  companion object {
    val EP = ExtensionPointName<RootExtListener<Any>>("com.intellij.rd.rootExtListener")
  }
}
