/*
 * Holds one connection's settings as a serializable record, encoding both URIs through
 * UriSerializer.
 */
package com.jetbrains.codeWithMe.descriptor

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoding, but name, both URIs, capabilities and
 * endpoints are required, so decoding fails without them.
 */
@Serializable
data class ConnectionParams(
    val name: String,
    val token: String? = null, @Serializable(UriSerializer::class) val serverUri: URI,
    @Serializable(UriSerializer::class) val clientUri: URI,
    val proxy: ProxyConfig? = null,
    val capabilities: Set<Tag>,
    val description: String? = null,
    val endpoints: List<Endpoint>,
    val timeout: Int? = null,
    val options: ArtifactInfo? = null
)
