package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A downloadable artifact (a client, a runtime, a mirror), known by its URL. */
@Serializable(with = ArtifactSerializer::class)
data class ArtifactInfo(val url: String)

/** Writes an [ArtifactInfo] as its URL. */
object ArtifactSerializer : KSerializer<ArtifactInfo> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ArtifactInfo", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: ArtifactInfo) = encoder.encodeString(value.url)

  override fun deserialize(decoder: Decoder): ArtifactInfo = ArtifactInfo(decoder.decodeString())
}
