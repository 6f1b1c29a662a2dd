// Stand-in for the lobby protocol model: the short report of a connection, sent when the full one fails.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class ConnectFallbackPayload(val transport: Transport, val connectionClientId: String)
