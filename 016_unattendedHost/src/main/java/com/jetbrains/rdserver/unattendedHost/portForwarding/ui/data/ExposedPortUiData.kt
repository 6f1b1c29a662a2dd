/*
 * Maps the exposed row onto the base class's properties: the remote port in a text box is the
 * target, and the URL grid, backed by localPortValueProperty, is the counterpart, which holds the
 * exposed URL rather than a port number.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdserver.unattendedHost.CodeWithMeUnattendedHostBundle

/** A row for a backend (remote) port reachable at a URL. */
class ExposedPortUiData(lifetime: Lifetime, forwardedPort: ForwardedPort) : ForwardedPortUiData(lifetime, forwardedPort) {
  override val name: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.row.exposed")

  override val targetPortPrefix: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.remote.port")
  override val targetPortValueProperty: IProperty<String> get() = remotePortValueProperty

  override val counterpartPortPrefix: String get() = CodeWithMeUnattendedHostBundle.message("port.forwarding.url")
  override val counterpartPortValueProperty: IProperty<String> get() = localPortValueProperty

  override val isReadOnly: Boolean get() = isReadOnlyProperty.value

  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = remotePortTextBox
  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = localPortUrl

  override val portToForwardOrNull: Int? get() = getValidPortNumberOrNull(remotePortValueProperty.value)
  /**
   * An exposed port has no server socket port to prefer, whatever the URL field holds.
   */
  override val preferedServerSocketPortNumberOrNull: Int? get() = null

  /**
   * Refills the URL field only when the port's configuration is a PortConfiguration.UrlExposure;
   * any other configuration leaves the field as it is.
   */
  override fun onReset(forwardedPort: ForwardedPort) {
    (forwardedPort.configuration as? PortConfiguration.UrlExposure)?.let { counterpartPortValueProperty.set(it.exposedUrl) }
  }
}
