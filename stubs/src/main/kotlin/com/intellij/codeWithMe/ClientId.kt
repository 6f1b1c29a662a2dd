// Stand-in for the host's client ids: which client (the local user or a remote one) code runs for. The current id is
// kept per thread, and carried into coroutines by asContextElement().
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    internal val currentId = ThreadLocal<ClientId?>()

    /** The id of the local user of this process. */
    @JvmStatic
    val localId: ClientId = ClientId("Host")

    @JvmStatic
    val currentOrNull: ClientId? get() = currentId.get()

    @JvmStatic
    val current: ClientId get() = currentOrNull ?: localId

    /** Runs [action] with [clientId] as the current id (the local one when null), then restores the previous one. */
    @JvmStatic
    fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val previous = currentId.get()
      currentId.set(clientId ?: localId)
      try {
        return action()
      }
      finally {
        currentId.set(previous)
      }
    }

    @JvmStatic
    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = withClientId(clientId, action)
  }
}
