package com.jetbrains.rdserver.portForwarding

/** Settings of port forwarding shared by its parts. */
object PortForwardingConfiguration {
  /** The port numbers that may be forwarded. */
  val validPortsRange: IntRange = 1..65535
}
