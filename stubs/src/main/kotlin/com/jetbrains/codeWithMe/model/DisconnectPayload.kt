// Stand-in for the lobby protocol model: the report of a connection that ended.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class DisconnectPayload(
  val sourceId: String,
  val sourceName: String,
  val transport: Transport,
  val connectionTimeMs: Long,
  val disconnectReason: String,
  val connectionClientId: String,
  val disconnectedClientMoniker: Identifier?,
  val disconnectedUserSubject: Identifier?,
)
