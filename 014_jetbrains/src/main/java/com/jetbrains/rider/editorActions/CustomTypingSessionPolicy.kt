package com.jetbrains.rider.editorActions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.registry.Registry

/** Whether typing is forced to wait for the backend (registry key `rider.async.typing.force.disable`). */
object CustomTypingSessionPolicy {
  fun forceDisableAsyncTyping(session: ClientAppSession): Boolean = Registry.`is`("rider.async.typing.force.disable", false)
}
