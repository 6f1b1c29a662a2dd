package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** A port was asked for that is already forwarded: [port] is the one that is. */
class PortAlreadyForwardedException(message: String, val port: ForwardedPort) : Exception(message)
