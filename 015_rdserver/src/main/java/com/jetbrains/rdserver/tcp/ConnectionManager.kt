package com.jetbrains.rdserver.tcp

import com.jetbrains.codeWithMe.connection.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.model.ConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.session.transport.incoming.IncomingConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.ConcurrentHashMap

/** Takes the clients a session server accepts: which sessions are let in, and their connections. */
class ConnectionManager {
  private val acceptedSessions = ConcurrentHashMap.newKeySet<String>()
  private val info = Property(ConnectionInfo("", 0))

  /** Where the host takes connections, told to clients in the handshake. */
  fun connectionInfo(): IPropertyView<ConnectionInfo> = info

  fun isSessionAccepted(sessionId: String): Boolean = sessionId in acceptedSessions

  /** Lets [sessionId] in when [autoAccept] says so, then connects it; the connection ends with [lifetime] or its own. */
  fun handleIncomingConnection(
    lifetime: Lifetime,
    type: ConnectionType,
    sessionId: String,
    tokenProvider: SessionTokenProvider,
    autoAccept: Boolean,
    incoming: IncomingConnection,
  ) {
    if (autoAccept) acceptedSessions += sessionId
    val connection = incoming.connect(lifetime)
    connection.lifetime.onTermination { acceptedSessions -= sessionId }
  }
}
