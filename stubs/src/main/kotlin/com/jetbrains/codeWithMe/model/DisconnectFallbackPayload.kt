// Stand-in for the lobby protocol model: the short report of an ended connection, sent when the full one fails.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class DisconnectFallbackPayload(
  val transport: Transport,
  val connectionTimeMs: Long,
  val disconnectReason: String,
  val connectionClientId: String,
)
