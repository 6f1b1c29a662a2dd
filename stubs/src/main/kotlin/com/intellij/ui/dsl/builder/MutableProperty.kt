// Stand-in for the host's interface DSL: a value read and written through a getter and a setter.
package com.intellij.ui.dsl.builder

import kotlin.reflect.KMutableProperty0

interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> MutableProperty(getter: () -> T, setter: (value: T) -> Unit): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = getter()
  override fun set(value: T) = setter(value)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty({ get() }, { set(it) })

fun <T> KMutableProperty0<T>.toNullableProperty(defaultValue: T? = null): MutableProperty<T?> =
  MutableProperty({ get() }, { set(it ?: defaultValue ?: return@MutableProperty) })
