package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** What asking for a forwarded port gave: the port, or why it was refused. */
sealed class PortForwardingResult {
  class Success(val port: ForwardedPort) : PortForwardingResult()

  sealed class Error(val message: String) : PortForwardingResult() {
    override fun toString() = message
  }

  class PortAlreadyForwarded(val portNumber: Int) : Error("Port $portNumber is already forwarded")

  class CyclicForwardingError(val portNumber: Int) : Error("Forwarding port $portNumber would make a cycle")

  class PortOutOfValidRange(val portNumber: Int, val range: IntRange) : Error("Port $portNumber is out of the range $range")
}
