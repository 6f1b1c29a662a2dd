package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** Which way a forwarded port goes: DIRECT serves a backend port on the client, REVERSED a client port on the backend. */
enum class PortDirectionType {
  DIRECT,
  REVERSED,
}
