/*
 * Serializes a ProxyConfig as "host:port" text and parses it back by splitting at the last colon,
 * so a host may hold colons but the final part must be an integer port.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The proxy a connection goes through. */
@Serializable(with = ProxySerializer::class)
data class ProxyConfig(val host: String, val port: Int)

/** Writes a [ProxyConfig] as `host:port`. */
class ProxySerializer : KSerializer<ProxyConfig> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ProxyConfig", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: ProxyConfig) = encoder.encodeString(value.host + ":" + value.port)

  override fun deserialize(decoder: Decoder): ProxyConfig {
    val text = decoder.decodeString()
    // Splitting at the last colon lets "::1:8080" parse as host "::1" and port 8080.
    val colon = text.lastIndexOf(':')
    val port = text.substring(colon + 1).toIntOrNull()
    // Rejects a missing colon (-1), an empty host (colon at 0) and a port that is not an Int; any
    // Int, negative ones included, is taken as the port.
    if (colon <= 0 || port == null) throw SerializationException("Not a proxy address: $text")
    return ProxyConfig(text.substring(0, colon), port)
  }
}
