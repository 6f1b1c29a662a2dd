// Stand-in for the rd framework's model properties that may have no value yet.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.OptProperty

class RdOptionalProperty<T : Any> : RdReactiveBase(), IOptProperty<T> {
  private val property = OptProperty<T>()

  override val valueOrNull: T? get() = property.valueOrNull
  override val change: ISource<T> get() = property.change

  override fun set(newValue: T) {
    assertThreading()
    property.set(newValue)
  }

  /** A value that comes from the other side of the protocol. */
  fun receive(newValue: T) = property.set(newValue)

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = property.advise(lifetime, handler)

  override fun toString() = "RdOptionalProperty(${valueOrNull})"
}
