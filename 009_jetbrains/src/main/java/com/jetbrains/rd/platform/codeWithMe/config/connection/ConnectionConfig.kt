package com.jetbrains.rd.platform.codeWithMe.config.connection

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The timings of session connections, which the connection widget can change while the application runs. */
object ConnectionConfig {
  /** A connection that receives nothing for this long is dropped. */
  @Volatile
  var connectionIdleTimeout: Duration = 30.seconds

  /** How often a connection is pinged. */
  @Volatile
  var pingsInterval: Duration = 1.seconds

  /** How long a transport is kept after its connection ended, for the connection to come back. */
  @Volatile
  var transportLifetimeTerminationDelay: Duration = 5.seconds
}
