package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** A value of one of several kinds, written with the name of its kind. */
@Serializable
sealed class PolymorphicValue {
  companion object {
    private val cachedSerializer: Lazy<KSerializer<*>> = lazy(LazyThreadSafetyMode.PUBLICATION) { serializer() }

    fun serializerLazy(): Lazy<KSerializer<*>> = cachedSerializer
  }
}
