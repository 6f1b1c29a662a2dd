package com.jetbrains.rd.platform.codeWithMe.session.transport

import com.jetbrains.rd.platform.codeWithMe.session.transport.handshake.HandshakeOptions
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A connection over a transport of its own (no relay): it ends, and closes the transport, with [definition]. */
class DirectConnection(
  override val lifetime: Lifetime,
  val definition: LifetimeDefinition,
  override val id: String,
  val options: HandshakeOptions,
  val isServer: Boolean,
  val transport: SocketChannelTransport,
) : Connection
