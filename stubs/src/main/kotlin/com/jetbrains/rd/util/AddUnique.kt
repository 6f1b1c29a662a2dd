// Stand-in for the rd framework's map helper: an entry that lives as long as a lifetime.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

fun <K, V> MutableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
  require(!containsKey(key)) { "Key $key is already in the map" }
  put(key, value)
  lifetime.onTermination { remove(key) }
}

/** Adds [value] to the list for as long as [lifetime] lives. */
fun <T : Any> com.jetbrains.rd.util.reactive.ViewableList<T>.addUnique(lifetime: Lifetime, value: T) {
  require(!contains(value)) { "$value is already in the list" }
  add(value)
  lifetime.onTermination { remove(value) }
}
