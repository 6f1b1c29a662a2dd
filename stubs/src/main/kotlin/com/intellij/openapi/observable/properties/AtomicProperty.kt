// Stand-in for the host's thread-safe observable property: listeners hear of each change of its value.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

open class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun get(): T = value.get()

  override fun set(value: T) {
    val old = this.value.getAndSet(value)
    if (old != value) listeners.forEach { it(value) }
  }

  override fun afterChange(listener: (T) -> Unit) {
    listeners += listener
  }
}
