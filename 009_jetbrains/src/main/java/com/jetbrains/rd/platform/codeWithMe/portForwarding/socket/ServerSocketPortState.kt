package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

/** Where the server socket that serves a forwarded port stands. */
sealed class ServerSocketPortState {
  data object NotAssigned : ServerSocketPortState()

  data class Assigned(val port: Int) : ServerSocketPortState()

  data class FailedToAssign(val reason: String) : ServerSocketPortState()
}
