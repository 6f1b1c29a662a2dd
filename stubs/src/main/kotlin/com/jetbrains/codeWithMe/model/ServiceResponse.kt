// Stand-in for the lobby protocol model: the lobby's answer to a raw request.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class ServiceResponse(val body: String)
