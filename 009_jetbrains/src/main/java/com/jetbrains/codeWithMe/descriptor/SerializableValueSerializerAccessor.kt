/*
 * Returns the SerializableValueSerializer object recast as a KSerializer typed for
 * SerializableValue.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer

@Suppress("unused", "UNCHECKED_CAST")
object SerializableValueSerializerAccessor {
  fun serializer(): KSerializer<SerializableValue> =
    SerializableValueSerializer as KSerializer<SerializableValue>
}
