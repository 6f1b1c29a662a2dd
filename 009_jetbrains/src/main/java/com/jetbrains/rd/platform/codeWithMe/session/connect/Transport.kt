package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive

/** A transport a connector made: named for the log, numbered by the attempt that made it. */
internal interface Transport {
  val name: String
  fun assignAttempt(attempt: Int)
  fun resources(): TransportResources
}

/** What a transport holds open; released when its lifetime ends. */
internal class TransportResources(private val lifetime: LifetimeDefinition) {
  val isAlive: Boolean get() = lifetime.isAlive

  fun release() {
    lifetime.terminate()
  }
}
