/*
 * Writes a SerializableValue, the "text" kind of PolymorphicValue, as a structure with one "text"
 * element, using a hand-built descriptor and element loop. Decoding reads elements by index until
 * the decoder reports it is done, so the text element must be present.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** A value kept as its text. */
@Serializable(with = SerializableValueSerializer::class)
@SerialName("text")
data class SerializableValue(val text: String) : PolymorphicValue()

/** Writes a [SerializableValue] as an object with its text. */
object SerializableValueSerializer : KSerializer<SerializableValue> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("text") {
    element<String>("text")
  }

  override fun serialize(encoder: Encoder, value: SerializableValue) = encoder.encodeStructure(descriptor) {
    encodeStringElement(descriptor, 0, value.text)
  }

  override fun deserialize(decoder: Decoder): SerializableValue = decoder.decodeStructure(descriptor) {
    var text: String? = null
    while (true) {
      // Index 0 is the only element; if "text" repeats, the last value wins.
      when (val index = decodeElementIndex(descriptor)) {
        0 -> text = decodeStringElement(descriptor, 0)
        // DECODE_DONE ends the loop once the structure has no more elements.
        CompositeDecoder.DECODE_DONE -> break
        else -> throw SerializationException("Unexpected element $index")
      }
    }
    // Input with no text element, such as an empty object, fails here.
    SerializableValue(text ?: throw SerializationException("No text"))
  }
}
