package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** One way of reaching the other side; a connect attempt asks each for a transport. */
internal interface Connector {
  val name: String

  /** A transport whose resources end with [lifetime], or null if this way does not reach the other side. */
  suspend fun createTransport(lifetime: LifetimeDefinition): Transport?
}
