package com.intellij.cwm.plugin.common.connection

/** Where a lobby client connects to. */
interface ConnectionConfig {
  fun serverUrl(): String
}

/** A configuration of a connection that reports for a source (a session host). */
interface ClientSource : ConnectionConfig {
  fun sourceId(): String
  fun sourceName(): String
}

/** A configuration of a connection that authenticates one-time tokens. */
interface TokenConfig : ConnectionConfig
