// Stand-in for the lobby protocol model: the state of each session asked for.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusResponse(val statuses: Map<String, String>)
