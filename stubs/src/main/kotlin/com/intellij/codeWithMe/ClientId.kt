// Stand-in for the platform's id of a client (the local user or a remote guest), with the current one of the thread.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    val localId: ClientId = ClientId("Host")

    private val current = ThreadLocal<ClientId?>()

    val currentOrNull: ClientId? get() = current.get()

    fun <T> withClientId(clientId: ClientId, action: () -> T): T {
      val previous = current.get()
      current.set(clientId)
      try { return action() } finally { current.set(previous) }
    }
  }
}
