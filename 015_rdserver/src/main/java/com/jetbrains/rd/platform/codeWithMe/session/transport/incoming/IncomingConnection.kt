package com.jetbrains.rd.platform.codeWithMe.session.transport.incoming

import com.jetbrains.codeWithMe.connection.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.session.transport.Connection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A client that knocked at the host, not yet connected: [connect] makes its connection. */
class IncomingConnection(
  val sessionId: String,
  val type: ConnectionType,
  private val factory: (Lifetime, LifetimeDefinition) -> Connection,
) {
  /** Makes the connection, which ends with [lifetime]. */
  fun connect(lifetime: Lifetime): Connection {
    val definition = lifetime.createNested()
    return factory(definition.lifetime, definition)
  }
}
