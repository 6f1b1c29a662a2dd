// Stand-in for the host's filter of client sessions by their type.
package com.intellij.openapi.client

enum class ClientKind(private vararg val types: ClientType) {
  LOCAL(ClientType.LOCAL),
  OWNER(ClientType.LOCAL, ClientType.CONTROLLER),
  CONTROLLER(ClientType.CONTROLLER),
  GUEST(ClientType.GUEST),
  REMOTE(ClientType.CONTROLLER, ClientType.GUEST),
  ALL(*ClientType.entries.toTypedArray());

  fun matches(type: ClientType): Boolean = type in types
}
