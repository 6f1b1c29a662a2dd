package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** How a port is made reachable: through a URL, or by forwarding its TCP connections. */
interface PortConfiguration {
  /** The port is reachable at [exposedUrl]. */
  data class UrlExposure(val exposedUrl: String) : PortConfiguration

  /** The port's TCP connections are forwarded as [type] says. */
  open class TcpForwarding(val type: TcpForwardingType) : PortConfiguration
}

/** The kinds of TCP forwarding: for all clients, or for one client in either direction. */
enum class TcpForwardingType(val direction: PortDirectionType, val isPerClient: Boolean) {
  GLOBAL(PortDirectionType.DIRECT, false),
  PER_CLIENT(PortDirectionType.DIRECT, true),
  PER_CLIENT_REVERSED(PortDirectionType.REVERSED, true),
}

fun PortConfiguration.isExposedPort(): Boolean = this is PortConfiguration.UrlExposure

fun PortConfiguration.isGlobalForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == TcpForwardingType.GLOBAL

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == TcpForwardingType.PER_CLIENT

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == TcpForwardingType.PER_CLIENT_REVERSED
