package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType

/** A backend port forwarded to one client, served there at [PerClientPortAttributes.preferredPortNumber]. */
class PerClientTcpForwardingConfigurationImpl(val attributes: PerClientPortAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT)
