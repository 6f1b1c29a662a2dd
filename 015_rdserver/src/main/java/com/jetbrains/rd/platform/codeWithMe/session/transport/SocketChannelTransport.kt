package com.jetbrains.rd.platform.codeWithMe.session.transport

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.nio.channels.SocketChannel

/** Carries a connection's bytes over an accepted socket; the socket closes when [lifetime] ends. */
class SocketChannelTransport(val lifetime: LifetimeDefinition, val id: String, val socket: SocketChannel) {
  init {
    lifetime.onTermination { socket.close() }
  }
}
