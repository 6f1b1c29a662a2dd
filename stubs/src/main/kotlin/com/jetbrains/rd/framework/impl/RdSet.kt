// Stand-in for the rd framework's model sets.
package com.jetbrains.rd.framework.impl

import java.util.concurrent.ConcurrentHashMap

/**
 * Unlike rd's RdSet, this set raises no change notifications.
 */
class RdSet<T : Any> private constructor(private val set: MutableSet<T>) : RdReactiveBase(), MutableSet<T> by set {
  constructor() : this(ConcurrentHashMap.newKeySet())

  override fun add(element: T): Boolean {
    assertThreading()
    return set.add(element)
  }

  override fun remove(element: T): Boolean {
    assertThreading()
    return set.remove(element)
  }

  override fun toString() = "RdSet($set)"
}
