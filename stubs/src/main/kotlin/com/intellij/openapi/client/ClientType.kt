// Stand-in for the host's client types: the local user of this process, the remote client controlling it, a guest.
package com.intellij.openapi.client

enum class ClientType {
  LOCAL,
  CONTROLLER,
  GUEST,
}
