/*
 * Serializes a Checksum as one string, the algorithm and value joined by a colon, and parses it
 * back by splitting at the first colon.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A digest of an artifact and the algorithm that made it. */
data class Checksum(val algorithm: String, val value: String)

/** Writes a [Checksum] as `algorithm:value`. */
object ChecksumSerializer : KSerializer<Checksum> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Checksum", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: Checksum) = encoder.encodeString(value.algorithm + ":" + value.value)

  override fun deserialize(decoder: Decoder): Checksum {
    val text = decoder.decodeString()
    val colon = text.indexOf(':')
    // Rejects a missing colon (-1) and a leading one (0), so the algorithm is never empty; an
    // empty value after the colon is still accepted.
    if (colon <= 0) throw SerializationException("Not a checksum: $text")
    // For "sha:a:b" the algorithm is "sha" and the value is "a:b".
    return Checksum(text.substring(0, colon), text.substring(colon + 1))
  }
}
