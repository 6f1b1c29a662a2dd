package com.intellij.cwm.plugin.common.connection

/** The answer of a request that returns nothing. */
object VoidResponse
