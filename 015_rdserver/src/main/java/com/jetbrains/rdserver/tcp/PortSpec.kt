package com.jetbrains.rdserver.tcp

/** The port a session server listens on: the first free one from a number up, or exactly one. */
sealed interface PortSpec

data class StartingPort(val port: Int) : PortSpec

data class ExactPort(val port: Int) : PortSpec

/** The port the server takes when none is asked for: the first free one from [StartingPort.port] up. */
val DefaultPort: PortSpec = StartingPort(6900)
