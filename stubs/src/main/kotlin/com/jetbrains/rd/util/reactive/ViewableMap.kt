// Stand-in for the rd framework's viewable map: views see each entry with a lifetime that ends when it is removed.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class ViewableMap<K : Any, V : Any> : IViewableMap<K, V> {
  private val items = ConcurrentHashMap<K, Pair<V, MutableList<LifetimeDefinition>>>()
  private val views = CopyOnWriteArrayList<Pair<Lifetime, (Lifetime, K, V) -> Unit>>()

  override operator fun get(key: K): V? = items[key]?.first

  override val size: Int get() = items.size

  /** The entries held now. */
  override val entries: Set<Map.Entry<K, V>> get() = items.mapValues { it.value.first }.entries

  open fun put(key: K, value: V): V? {
    val previous = remove(key)
    val lifetimes = CopyOnWriteArrayList<LifetimeDefinition>()
    items[key] = value to lifetimes
    for ((lifetime, handler) in views) {
      if (!lifetime.isAlive) continue
      val entryLifetime = LifetimeDefinition(lifetime)
      lifetimes += entryLifetime
      handler(entryLifetime, key, value)
    }
    return previous
  }

  operator fun set(key: K, value: V) {
    put(key, value)
  }

  override val keys: Set<K> get() = items.keys.toSet()
  override val values: Collection<V> get() = items.values.map { it.first }
  override fun containsKey(key: K): Boolean = items.containsKey(key)
  override fun containsValue(value: V): Boolean = values.contains(value)
  override fun isEmpty(): Boolean = items.isEmpty()

  fun remove(key: K): V? {
    val (value, lifetimes) = items.remove(key) ?: return null
    lifetimes.reversed().forEach { it.terminate() }
    return value
  }

  override fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
    if (!lifetime.isAlive) return
    val view = lifetime to handler
    views += view
    lifetime.onTermination { views.remove(view) }
    for ((key, entry) in items) {
      val entryLifetime = LifetimeDefinition(lifetime)
      entry.second += entryLifetime
      handler(entryLifetime, key, entry.first)
    }
  }
}
