// Stand-in for the rd framework's reactive primitives: signals, properties and viewable collections that hold
// their values and notify the listeners advised for a lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

interface IVoidSource : ISource<Unit>

open class Signal<T> : ISignal<T> {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun fire(value: T) {
    listeners.forEach { it(value) }
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(handler)
    lifetime.onTermination { listeners.remove(handler) }
  }

  /** Calls [handler] on [scheduler] for each value fired while [lifetime] lasts. */
  fun adviseOn(lifetime: Lifetime, scheduler: IScheduler, handler: (T) -> Unit) =
    advise(lifetime) { value -> scheduler.queue { handler(value) } }

  companion object {
    fun Void(): Signal<Unit> = Signal()
  }
}

fun ISignal<Unit>.fire() = fire(Unit)

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>

  /** Calls [handler] with a lifetime that lasts while the property holds each value. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    val nested = com.jetbrains.rd.util.lifetime.SequentialLifetimes(lifetime)
    advise(lifetime) { handler(nested.next(), it) }
  }
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(newValue: T) {
    value = newValue
  }
}

open class Property<T>(defaultValue: T) : IProperty<T> {
  private val changeSignal = Signal<T>()
  override val change: ISource<T> get() = changeSignal

  @Volatile
  private var current: T = defaultValue

  override var value: T
    get() = current
    set(newValue) {
      if (current == newValue) return
      current = newValue
      changeSignal.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changeSignal.advise(lifetime, handler)
    handler(current)
  }

  override fun toString(): String = "Property($current)"
}

interface IOptPropertyView<out T : Any> : ISource<T> {
  val valueOrNull: T?
  val change: ISource<T>
  fun hasValue(): Boolean = valueOrNull != null
}

interface IOptProperty<T : Any> : IOptPropertyView<T> {
  fun set(newValue: T)
}

open class OptProperty<T : Any>() : IOptProperty<T> {
  private val changeSignal = Signal<T>()
  override val change: ISource<T> get() = changeSignal

  @Volatile
  private var current: T? = null
  override val valueOrNull: T? get() = current

  constructor(defaultValue: T) : this() {
    current = defaultValue
  }

  override fun set(newValue: T) {
    if (current == newValue) return
    current = newValue
    changeSignal.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changeSignal.advise(lifetime, handler)
    valueOrNull?.let(handler)
  }
}

val <T : Any> IOptPropertyView<T>.valueOrThrow: T get() = valueOrNull ?: throw IllegalStateException("No value")

fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val nested = LifetimeDefinition(lifetime)
  advise(nested) {
    if (nested.isAlive) {
      nested.terminate()
      handler(it)
    }
  }
}

fun <T : Any> ISource<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) =
  advise(lifetime) { if (it != null) handler(it) }

fun <T> IPropertyView<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: com.jetbrains.rd.util.Maybe<T>, cur: T) -> Unit) {
  var previous: com.jetbrains.rd.util.Maybe<T> = com.jetbrains.rd.util.Maybe.None
  advise(lifetime) {
    val before = previous
    previous = com.jetbrains.rd.util.Maybe.Just(it)
    handler(before, it)
  }
}

fun <T : Any> IPropertyView<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) =
  view(lifetime) { nested, value -> if (value != null) handler(nested, value) }

fun IPropertyView<Boolean>.whenTrue(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { nested, value -> if (value) handler(nested) }

fun IPropertyView<Boolean>.whenFalse(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { nested, value -> if (!value) handler(nested) }

val IPropertyView<Boolean?>.hasTrueValue: Boolean get() = value == true

fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) = advise(lifetime) { target.set(it) }

fun <T, R> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<R>, transform: (T) -> R) =
  advise(lifetime) { target.set(transform(it)) }

fun <T, R> IPropertyView<T>.map(transform: (T) -> R): IPropertyView<R> {
  val source = this
  return object : IPropertyView<R> {
    override val value: R get() = transform(source.value)
    override val change: ISource<R> = object : ISource<R> {
      override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.change.advise(lifetime) { handler(transform(it)) }
    }
    override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.advise(lifetime) { handler(transform(it)) }
  }
}

val IOptPropertyView<Boolean>.hasTrueValue: Boolean get() = valueOrNull == true
