package com.jetbrains.rd.platform.codeWithMe.session.transport.handshake

import com.jetbrains.rd.platform.codeWithMe.model.ConnectionInfo

/** What one side of a handshake needs: its role, which session ids it lets in, and the address it reports. */
class HandshakeOptions(
  val isServer: Boolean,
  val acceptSession: (String) -> Boolean,
  val connectionInfo: () -> ConnectionInfo,
)
