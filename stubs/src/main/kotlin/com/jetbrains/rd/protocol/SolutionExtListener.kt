// Stand-in for the IDE's listeners of solution model extensions (`com.intellij.rdclient.solutionExtListener`): the host
// calls each listener whose model type matches, when that model is created.
package com.jetbrains.rd.protocol

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.util.lifetime.Lifetime

interface SolutionExtListener<T : Any> {
  fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: T)

  companion object {
    val EP = ExtensionPointName<SolutionExtListener<Any>>("com.intellij.rdclient.solutionExtListener")
  }
}
