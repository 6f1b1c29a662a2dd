// Stand-in for the host's types of remote client: the one controlling this process, or a guest.
package com.intellij.openapi.client

enum class ClientType {
  LOCAL,
  CONTROLLER,
  GUEST,
}
