// Stand-in for the host's observable properties: a value, and listeners told after each change.
package com.intellij.openapi.observable.properties

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

interface ObservableProperty<T> : ReadOnlyProperty<Any?, T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)

  override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
}
