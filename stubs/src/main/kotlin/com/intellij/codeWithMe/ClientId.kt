// Stand-in for the host's id of the client that code runs for: the local one unless code runs for another explicitly.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString() = value

  companion object {
    val localId = ClientId("Host")
    private val explicit = ThreadLocal<ClientId?>()

    val current: ClientId get() = explicit.get() ?: localId

    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T {
      val before = explicit.get()
      explicit.set(clientId)
      try { return action() } finally { explicit.set(before) }
    }
  }
}
