package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** The ports this backend forwards to and from its clients. */
interface PortForwardingManager {
  fun isPortForwardingEnabled(): Boolean

  /** Stops forwarding [port]; false when it was not forwarded here. */
  fun removePort(port: ForwardedPort): Boolean

  fun getPorts(label: String): List<ForwardedPort>

  fun getPorts(): List<ForwardedPort>

  @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  fun getPorts(hostPortNumber: Int): List<ForwardedPort>
}
