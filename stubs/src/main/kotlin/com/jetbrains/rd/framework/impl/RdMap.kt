// Stand-in for the rd framework's model maps.
package com.jetbrains.rd.framework.impl

import java.util.concurrent.ConcurrentHashMap

/**
 * Unlike rd's RdMap, this map raises no change notifications.
 */
class RdMap<K : Any, V : Any> private constructor(private val map: ConcurrentHashMap<K, V>) : RdReactiveBase(), MutableMap<K, V> by map {
  constructor() : this(ConcurrentHashMap())

  override fun put(key: K, value: V): V? {
    assertThreading()
    return map.put(key, value)
  }

  override fun remove(key: K): V? {
    assertThreading()
    return map.remove(key)
  }

  override fun toString() = "RdMap($map)"
}
