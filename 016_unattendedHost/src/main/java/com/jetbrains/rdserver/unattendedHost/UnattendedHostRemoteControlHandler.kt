package com.jetbrains.rdserver.unattendedHost

import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData

/** Keeps the rows of the port-forwarding tab that the controlling client saved. */
internal object UnattendedHostRemoteControlHandler {
  @Volatile
  private var savedPorts: Array<ForwardedPortUiData> = emptyArray()

  fun savePorts(ports: List<ForwardedPortUiData>) {
    savedPorts = ports.toTypedArray()
  }

  /** The rows saved last; none until the tab saves. */
  fun loadPorts(): Array<ForwardedPortUiData> = savedPorts.copyOf()
}
