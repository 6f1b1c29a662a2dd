package com.jetbrains.rdserver.portForwarding.internal.configuration

/** The port number a per-client forwarding asks for on the other side. */
data class PerClientPortAttributes(val preferredPortNumber: Int)
