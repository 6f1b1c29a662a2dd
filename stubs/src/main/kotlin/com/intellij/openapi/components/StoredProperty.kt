// Stand-in for the platform's stored property of a state object: its name, value and default; a nested state object
// is at its default when all its own properties are.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StoredProperty<T>(val name: String, private val defaultValue: T) : ReadWriteProperty<BaseState, T> {
  private var value: T = defaultValue

  override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

  override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
    this.value = value
  }

  fun isEqualToDefault(): Boolean {
    val current = value
    return if (current is BaseState) current.__getProperties().all { it.isEqualToDefault() } else current == defaultValue
  }
}
