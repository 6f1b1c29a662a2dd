// Stand-in for the platform's base of persistent state objects: properties declared with `property(default)` are
// kept in order, each knowing its name and whether it still holds its default.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val properties = mutableListOf<StoredProperty<Any>>()

  protected fun <T> property(defaultValue: T): PropertyProvider<T> = PropertyProvider(defaultValue)

  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any>> = properties

  inner class PropertyProvider<T> internal constructor(private val defaultValue: T) {
    operator fun provideDelegate(thisRef: BaseState, property: KProperty<*>): ReadWriteProperty<BaseState, T> {
      val stored = StoredProperty(property.name, defaultValue)
      @Suppress("UNCHECKED_CAST")
      properties += stored as StoredProperty<Any>
      return stored
    }
  }
}
