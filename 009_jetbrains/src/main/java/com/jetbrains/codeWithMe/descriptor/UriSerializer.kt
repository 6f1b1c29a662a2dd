/*
 * Serializes a java.net.URI as its string form and parses it back with the URI constructor.
 */
package com.jetbrains.codeWithMe.descriptor

import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a [URI] as its text. */
object UriSerializer : KSerializer<URI> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("URI", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())

  /**
   * Text that is not a valid URI makes the constructor throw URISyntaxException rather than a
   * SerializationException.
   */
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}
