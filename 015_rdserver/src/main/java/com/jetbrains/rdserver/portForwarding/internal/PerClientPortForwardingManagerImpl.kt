package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager

/** The ports forwarded for one remote client: the backend's manager, as a service of that client's session. */
class PerClientPortForwardingManagerImpl : PortForwardingManagerImpl(), PerClientPortForwardingManager
