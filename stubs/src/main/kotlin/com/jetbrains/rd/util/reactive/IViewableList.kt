// Stand-in for the rd framework's viewable lists: a list whose additions and removals are signalled; a listener
// advised on `change` first gets every element already there as an addition.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface IViewableList<T : Any> : List<T> {
  abstract class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
  }

  val change: ISource<Event<T>>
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
