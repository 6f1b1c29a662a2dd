/*
 * Serializes ProductDetails as a plain map of strings to strings by handing every step to a
 * built-in map serializer.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Free-form details of a product build, by name. */
@Deprecated("Details are kept for older descriptors only")
data class ProductDetails(val values: Map<String, String>)

/** Writes [ProductDetails] as an object of its values. */
@Suppress("DEPRECATION")
object DetailsSerializer : KSerializer<ProductDetails> {
  private val delegate = MapSerializer(String.serializer(), String.serializer())

  /**
   * Reusing the map's descriptor makes the written form the same as that of a bare map of strings.
   */
  override val descriptor: SerialDescriptor = delegate.descriptor

  /**
   * Only the values map is written; the wrapper adds no field of its own.
   */
  override fun serialize(encoder: Encoder, value: ProductDetails) = encoder.encodeSerializableValue(delegate, value.values)

  override fun deserialize(decoder: Decoder): ProductDetails = ProductDetails(decoder.decodeSerializableValue(delegate))
}
