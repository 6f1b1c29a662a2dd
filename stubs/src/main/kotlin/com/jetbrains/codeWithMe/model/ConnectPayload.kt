// Stand-in for the lobby protocol model: the report of a connection made to a session.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class ConnectPayload(
  val sourceId: String,
  val sourceName: String,
  val transport: Transport,
  val connectionClientId: String,
  val connectedClientMoniker: Identifier?,
  val connectedUserSubject: Identifier?,
)
