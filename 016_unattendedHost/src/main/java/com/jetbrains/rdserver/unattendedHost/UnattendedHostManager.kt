package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.components.service
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.tcp.ConnectionManager
import com.jetbrains.rdserver.tcp.ExactPort
import com.jetbrains.rdserver.tcp.PortSpec
import com.jetbrains.rdserver.tcp.StartingPort
import java.net.InetAddress

/**
 * Whether this process runs as an unattended host, one that serves remote clients with nobody at its own screen,
 * and the address and port those clients join it at.
 */
class UnattendedHostManager {
  @Volatile
  private var unattendedMode = false

  @Volatile
  private var address: InetAddress? = null

  @Volatile
  private var port: PortSpec? = null

  val isUnattendedMode: Boolean get() = unattendedMode

  /** Takes the clients that join this host through its session server. */
  val connectionManager: ConnectionManager = ConnectionManager()

  fun setUnattendedMode(value: Boolean) {
    unattendedMode = value
  }

  /** Takes the address (this machine's loopback address when null) and the port the clients join at. */
  fun initUnattendedMode(address: InetAddress?, port: PortSpec) {
    this.address = address ?: InetAddress.getLoopbackAddress()
    this.port = port
  }

  /** The link a client joins this host by, or null before [initUnattendedMode]. */
  fun remoteDevDirectLink(): String? {
    val address = address ?: return null
    val portNumber = when (val port = port) {
      is StartingPort -> port.port
      is ExactPort -> port.port
      null -> return null
    }
    val host = if (address.isAnyLocalAddress) InetAddress.getLocalHost().hostName else address.hostAddress
    return "tcp://${if (':' in host) "[$host]" else host}:$portNumber"
  }

  companion object {
    @JvmStatic
    fun getInstance(): UnattendedHostManager = service()

    /** "true"/"false" in any case, or a whole number (0 is false, any other true); null for anything else. */
    fun toBooleanWithNumerics(value: String?): Boolean? {
      val text = value?.trim() ?: return null
      return text.lowercase().toBooleanStrictOrNull() ?: text.toLongOrNull()?.let { it != 0L }
    }

    /** Whether the projects this host opens are trusted without asking (registry key `unattendedHost.trustAllProjects`). */
    val shouldTrustAllProjects: Boolean
      get() = Registry.`is`("unattendedHost.trustAllProjects", false)
  }
}
