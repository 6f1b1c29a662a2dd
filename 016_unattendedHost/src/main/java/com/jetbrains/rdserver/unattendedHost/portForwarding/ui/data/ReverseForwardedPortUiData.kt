/*
 * Mirrors the direct row with the sides swapped: the target is the client's local port in the URL
 * grid and the counterpart the backend's remote port in a text box. The port to forward is read
 * from the local text and the preferred server socket port from the remote text, each only as a
 * valid port number.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdserver.unattendedHost.CodeWithMeUnattendedHostBundle

/** A row for a client (local) port served on the backend at a remote port. */
class ReverseForwardedPortUiData(lifetime: Lifetime, forwardedPort: ForwardedPort) : ForwardedPortUiData(lifetime, forwardedPort) {
  override val name: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.row.reverse")

  override val targetPortPrefix: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.local.port")
  override val targetPortValueProperty: IProperty<String> get() = localPortValueProperty

  override val counterpartPortPrefix: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.remote.port")
  override val counterpartPortValueProperty: IProperty<String> get() = remotePortValueProperty

  override val isReadOnly: Boolean get() = isReadOnlyProperty.value

  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = localPortUrl
  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = remotePortTextBox

  override val portToForwardOrNull: Int? get() = getValidPortNumberOrNull(localPortValueProperty.value)
  override val preferedServerSocketPortNumberOrNull: Int? get() = getValidPortNumberOrNull(remotePortValueProperty.value)

  /**
   * Reset refills only the remote side from counterpartPortNumber; a null number leaves the remote
   * text unchanged, and the local text is never touched here.
   */
  override fun onReset(forwardedPort: ForwardedPort) {
    forwardedPort.counterpartPortNumber?.let { counterpartPortValueProperty.set(it.toString()) }
  }
}
