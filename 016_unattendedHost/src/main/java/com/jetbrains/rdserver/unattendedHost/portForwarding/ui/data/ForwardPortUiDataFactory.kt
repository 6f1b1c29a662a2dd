/*
 * Picks a row class by testing the port's configuration in order: a per-client reversed forward
 * wins over an exposed port, and anything else becomes a direct row.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime

/** Makes the row of the port-forwarding tab that fits a port's configuration. */
object ForwardPortUiDataFactory {
  fun createUiDataFromForwardedPort(lifetime: Lifetime, port: ForwardedPort): ForwardedPortUiData = when {
    port.configuration.isPerClientReversedForwardedPort() -> ReverseForwardedPortUiData(lifetime, port)
    port.configuration.isExposedPort() -> ExposedPortUiData(lifetime, port)
    else -> DirectForwardedPortUiData(lifetime, port)
  }
}
