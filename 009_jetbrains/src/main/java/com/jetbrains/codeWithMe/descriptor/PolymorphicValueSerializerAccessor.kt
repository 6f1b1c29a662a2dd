/*
 * Hands out PolymorphicValue's serializer by reading the value from
 * PolymorphicValue.serializerLazy() and casting it to a typed KSerializer.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer

@Suppress("UNCHECKED_CAST")
object PolymorphicValueSerializerAccessor {
  fun serializer(): KSerializer<PolymorphicValue> =
    serializerLazy().value as KSerializer<PolymorphicValue>

  private fun serializerLazy() =
    PolymorphicValue.serializerLazy()
}
