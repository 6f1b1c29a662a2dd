// Stand-in for the rd framework's viewable maps: a map whose entries each live for a lifetime that ends when the entry
// is removed or replaced.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

class ViewableMap<K : Any, V : Any> {
  private val entries = java.util.Collections.synchronizedMap(LinkedHashMap<K, V>())
  private val entryLifetimes = ConcurrentHashMap<K, MutableList<LifetimeDefinition>>()
  private val added = Signal<Pair<K, V>>()

  val size: Int get() = entries.size
  val keys: Set<K> get() = entries.keys.toSet()
  val values: List<V> get() = entries.values.toList()

  operator fun get(key: K): V? = entries[key]

  operator fun set(key: K, value: V) {
    remove(key)
    entries[key] = value
    added.fire(key to value)
  }

  fun remove(key: K): V? {
    val old = entries.remove(key) ?: return null
    entryLifetimes.remove(key)?.reversed()?.forEach { it.terminate() }
    return old
  }

  /** Calls [handler] for each entry, present and future, with a lifetime that ends when the entry goes. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Pair<K, V>) -> Unit) {
    fun open(entry: Pair<K, V>) {
      val entryLifetime = LifetimeDefinition(lifetime)
      entryLifetimes.getOrPut(entry.first) { java.util.concurrent.CopyOnWriteArrayList() } += entryLifetime
      handler(entryLifetime, entry)
    }
    added.advise(lifetime) { open(it) }
    entries.toList().forEach { open(it) }
  }
}
