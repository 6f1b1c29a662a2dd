package com.jetbrains.rd.platform.codeWithMe.model

/** Where the host takes connections: the address and port a client is told in the handshake. */
data class ConnectionInfo(val host: String, val port: Int)
