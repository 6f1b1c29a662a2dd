package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/**
 * A setting of the connection widget, edited as text: its name, its text, and the entry [T] (the text with what
 * else the setting holds) handed to the listeners on each change.
 */
abstract class ConnectionConfigProperty<T>(val name: String, private val defaultValue: String) {
  val value: IProperty<String> = Property(defaultValue)

  private val changes = Signal<T>()

  /** The setting as it is now. */
  abstract val entry: T

  open val isDefault: Boolean get() = value.value == defaultValue

  open fun reset() {
    value.set(defaultValue)
  }

  fun subscribeOnChange(lifetime: Lifetime, handler: (T) -> Unit) {
    changes.advise(lifetime, handler)
  }

  protected fun fireChange() {
    changes.fire(entry)
  }

  init {
    value.change.advise(Lifetime.Eternal) { fireChange() }
  }
}
