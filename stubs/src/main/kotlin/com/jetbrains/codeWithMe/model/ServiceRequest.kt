// Stand-in for the lobby protocol model: a request passed to the lobby as it is.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
data class ServiceRequest(val type: String, val body: String)
