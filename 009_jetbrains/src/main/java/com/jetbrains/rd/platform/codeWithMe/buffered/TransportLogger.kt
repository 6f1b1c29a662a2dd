package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.Logger

/** The log of the buffered transports. */
object TransportLogger {
  private val logger = Logger.getInstance(TransportLogger::class.java)

  fun getLogger(): Logger = logger
}
