// Stand-in for the lobby protocol model: asks the lobby for the state of some sessions.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusQuery(val sessionIds: List<String>)
