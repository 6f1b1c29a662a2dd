/*
 * Supplies a new ProxySerializer, typed as KSerializer<Any>, each time the shared provider
 * instance is invoked.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.KSerializer

internal class ProxySerializerProvider : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    ProxySerializer() as KSerializer<Any>

  companion object {
    val instance = ProxySerializerProvider()
  }
}
