// Stand-in for the lobby protocol model: the answer to a one-time token.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationResult(val accepted: Boolean, val subject: String? = null)
