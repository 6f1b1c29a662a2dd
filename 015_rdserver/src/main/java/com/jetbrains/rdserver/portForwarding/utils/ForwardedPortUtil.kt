package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort

object ForwardedPortUtil {
  /**
   * A TCP port that a feature forwards for its own use rather than one a user forwarded: such ports carry the labels
   * of the features that made them, the ports a user forwards carry none.
   */
  fun isNonUserTcpPort(port: ForwardedPort): Boolean = !port.configuration.isExposedPort() && port.labels.isNotEmpty()
}
