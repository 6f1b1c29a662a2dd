// Stand-in for the rd framework's viewable map interface: a map whose views see each entry for as long as it is held.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.AbstractMap

interface IViewableMap<K : Any, V : Any> : Map<K, V> {
  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit)

  /** The same view, with each entry as a map entry. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) =
    view(lifetime) { entryLifetime, key, value -> handler(entryLifetime, AbstractMap.SimpleImmutableEntry(key, value)) }
}

/** Keeps [target] holding the transformed value of each entry while it is held here. */
fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: ViewableMap<K, R>, transform: (V) -> R) =
  view(lifetime) { entryLifetime, key, value ->
    val mapped = transform(value)
    target.put(key, mapped)
    entryLifetime.onTermination { if (target[key] === mapped) target.remove(key) }
  }
