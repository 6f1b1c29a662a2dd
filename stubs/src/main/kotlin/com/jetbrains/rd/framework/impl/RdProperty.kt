// Stand-in for the rd framework's model properties.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Property

/**
 * Unlike rd's RdProperty, setting a value sends nothing over a wire.
 */
class RdProperty<T>(defaultValue: T) : RdReactiveBase(), IProperty<T> {
  private val property = Property(defaultValue)

  override var value: T
    get() = property.value
    set(newValue) {
      assertThreading()
      property.value = newValue
    }

  override val change: ISource<T> get() = property.change

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = property.advise(lifetime, handler)

  override fun toString() = "RdProperty($value)"
}
