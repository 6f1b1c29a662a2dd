// Stand-in for the rd framework's viewable lists: a list whose additions and removals are signalled; a listener
// advised on `change` first gets every element already there as an addition.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface IViewableList<T : Any> : List<T>, ISource<IViewableList.Event<T>> {
  abstract class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
  }

  val change: ISource<Event<T>>

  override fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit) = change.advise(lifetime, handler)

  fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, Int, T) -> Unit) = adviseAddRemoveImpl(lifetime, handler)

  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) = viewImpl(lifetime, handler)
}

enum class AddRemove { Add, Remove }

/** Calls [handler] for each element added and removed, the ones already there first. */
internal fun <T : Any> IViewableList<T>.adviseAddRemoveImpl(lifetime: Lifetime, handler: (AddRemove, Int, T) -> Unit) = change.advise(lifetime) { event ->
  when (event) {
    is IViewableList.Event.Add -> handler(AddRemove.Add, event.index, event.newValue)
    is IViewableList.Event.Remove -> handler(AddRemove.Remove, event.index, event.oldValue)
    is IViewableList.Event.Update -> {
      handler(AddRemove.Remove, event.index, event.oldValue)
      handler(AddRemove.Add, event.index, event.newValue)
    }
    else -> {}
  }
}

/** Calls [handler] for each element with a lifetime that ends when the element is removed (or [lifetime] ends). */
internal fun <T : Any> IViewableList<T>.viewImpl(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
  val lifetimes = mutableListOf<Pair<T, com.jetbrains.rd.util.lifetime.LifetimeDefinition>>()
  adviseAddRemoveImpl(lifetime) { kind, index, value ->
    if (kind == AddRemove.Add) {
      val elementLifetime = com.jetbrains.rd.util.lifetime.LifetimeDefinition(lifetime)
      lifetimes += value to elementLifetime
      handler(elementLifetime, index, value)
    }
    else {
      lifetimes.firstOrNull { it.first == value }?.let { lifetimes.remove(it); it.second.terminate() }
    }
  }
}

/** Keeps [target] holding the transformed elements of this list while [lifetime] lives. */
fun <T : Any, R : Any> IViewableList<T>.flowInto(lifetime: Lifetime, target: ViewableList<R>, transform: (T) -> R) =
  viewImpl(lifetime) { elementLifetime, _, value ->
    val mapped = transform(value)
    target.add(mapped)
    elementLifetime.onTermination { target.remove(mapped) }
  }

class ViewableList<T : Any>(private val items: MutableList<T> = mutableListOf()) : IViewableList<T>, List<T> by items {
  private val changeSignal = Signal<IViewableList.Event<T>>()

  override val change: ISource<IViewableList.Event<T>> = object : ISource<IViewableList.Event<T>> {
    override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
      changeSignal.advise(lifetime, handler)
      items.toList().forEachIndexed { index, item -> handler(IViewableList.Event.Add(index, item)) }
    }
  }

  fun add(element: T): Boolean {
    items.add(element)
    changeSignal.fire(IViewableList.Event.Add(items.size - 1, element))
    return true
  }

  fun remove(element: T): Boolean {
    val index = items.indexOf(element)
    if (index < 0) return false
    items.removeAt(index)
    changeSignal.fire(IViewableList.Event.Remove(index, element))
    return true
  }
}
