package com.jetbrains.rd.platform.codeWithMe.portForwarding

/**
 * A port forwarded between the backend and its clients. [targetPortNumber] is the port being forwarded,
 * [counterpartPortNumber] the one it is served at on the other side, once assigned.
 */
interface ForwardedPort {
  val targetPortNumber: Int
  val counterpartPortNumber: Int?
  val labels: Set<String>
  val configuration: PortConfiguration
  val presentation: PortPresentation
}
