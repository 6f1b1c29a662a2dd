// Stand-in for the lobby protocol model: an opaque identifier (a client moniker, a user subject).
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class Identifier(val value: String)
