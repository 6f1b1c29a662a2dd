package com.jetbrains.codeWithMe.connection

/** How a client reached this host. */
enum class ConnectionType {
  /** A TCP connection straight to the session server's port. */
  DirectTcp,
}
