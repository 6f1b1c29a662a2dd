// Stand-in for the host's point of navigation-link processors: the host hands each one the link's target, parameters
// and fragment; a processor answers null when it took the link, else a message.
package com.intellij.ide.protocolHandler

interface ProtocolNavigationCommandProcessor {
  suspend fun execute(target: String?, parameters: Map<String, String>, fragment: String?): String?

  companion object {
    const val EP_NAME = "com.intellij.protocolNavigationCommandProcessor"
  }
}
