// Stand-in for the host's map helpers.
package com.intellij.util.containers

/** The map from values to keys; of keys with one value, the last one stays. */
fun <K, V> Map<K, V>.reverse(): Map<V, K> = entries.associate { it.value to it.key }
