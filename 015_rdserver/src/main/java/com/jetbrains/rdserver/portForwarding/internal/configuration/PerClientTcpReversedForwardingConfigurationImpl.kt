package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType

/** A client's port forwarded to the backend, taken from [PerClientPortAttributes.preferredPortNumber] on the client. */
class PerClientTcpReversedForwardingConfigurationImpl(val attributes: PerClientPortAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT_REVERSED)
