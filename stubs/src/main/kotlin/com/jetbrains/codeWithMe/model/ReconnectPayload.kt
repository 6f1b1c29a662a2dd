// Stand-in for the lobby protocol model: a source that connects again.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class ReconnectPayload(val sourceId: String, val sourceName: String)
