package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.intellij.openapi.diagnostic.Logger

/** The log of connect attempts. */
internal object Logs {
  private val logger = Logger.getInstance(Logs::class.java)

  fun logger(): Logger = logger
}
