// Stand-in for the platform's listener of a solution model extension, registered under com.intellij.rd.solutionExtListener.
package com.jetbrains.rd.protocol

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.util.lifetime.Lifetime

interface SolutionExtListener<T : Any> {
  fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: T)

  companion object {
    val EP = ExtensionPointName<SolutionExtListener<Any>>("com.intellij.rd.solutionExtListener")
  }
}
