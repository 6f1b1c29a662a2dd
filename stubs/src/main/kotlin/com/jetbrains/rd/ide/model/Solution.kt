// Stand-in for the protocol model of the solution (the project as the language backend sees it): whether the backend
// loaded it, and the models (extensions) of each feature. Listeners hear of each extension created.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdReactiveBase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Solution(protocol: IProtocol) : RdReactiveBase() {
  val isLoaded = RdOptionalProperty<Boolean>()
  private val extensions = ConcurrentHashMap<Class<*>, Any>()
  private val extensionListeners = CopyOnWriteArrayList<(Any) -> Unit>()

  init {
    bind(protocol)
    isLoaded.bind(protocol)
  }

  fun addExtensionListener(listener: (Any) -> Unit) {
    extensionListeners += listener
  }

  /** The extension of [key], created (and bound to the protocol) by [create] on first request. */
  fun <T : RdReactiveBase> getOrCreateExtension(key: Class<T>, create: () -> T): T {
    extensions[key]?.let { return key.cast(it) }
    val created: T
    synchronized(extensions) {
      extensions[key]?.let { return key.cast(it) }
      created = create().also { it.bind(protocol!!) }
      extensions[key] = created
    }
    extensionListeners.forEach { it(created) }
    return created
  }
}

val IProtocol.solution: Solution get() = getOrCreateExtension(Solution::class.java) { Solution(this) }
