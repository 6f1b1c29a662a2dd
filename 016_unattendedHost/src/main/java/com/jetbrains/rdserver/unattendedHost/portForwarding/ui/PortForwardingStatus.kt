package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.icons.AllIcons
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rdserver.unattendedHost.CodeWithMeUnattendedHostBundle
import javax.swing.Icon

/** Where the forwarding of a row's port stands. */
sealed class PortForwardingStatus {
  /** The port is served on the other side. */
  data object Success : PortForwardingStatus()

  /** The port waits for its server socket. */
  data object Pending : PortForwardingStatus() {
    val defaultIcon: Icon get() = AllIcons.General.Information

    fun getMessage(port: ForwardedPort?): String =
      if (port == null) CodeWithMeUnattendedHostBundle.message("port.forwarding.status.pending.no.port")
      else CodeWithMeUnattendedHostBundle.message("port.forwarding.status.pending", port.targetPortNumber.toString())
  }

  /** The port could not be served, for [reason]. */
  data class Error(val reason: String) : PortForwardingStatus()
}
