// Stand-in for the protocol model of the solution (the project as the language backend sees it): whether the backend
// loaded it, and the models (extensions) of each feature. Listeners hear of each extension created.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.IRdBindable
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

class Solution(protocol: IProtocol) : RdReactiveBase(), IRdBindable {
  val isLoaded = RdOptionalProperty<Boolean>()
  private val extensions = ConcurrentHashMap<Class<*>, Any>()
  private val extensionListeners = CopyOnWriteArrayList<(Any) -> Unit>()
  private val created = Signal<Any>()

  init {
    bind(protocol)
    isLoaded.bind(protocol)
  }

  override val extensionCreated: ISource<Any> get() = created

  fun addExtensionListener(listener: (Any) -> Unit) {
    extensionListeners += listener
  }

  /** The extension of [key], created (and bound to the protocol) by [create] on first request. */
  fun <T : RdReactiveBase> getOrCreateExtension(key: Class<T>, create: () -> T): T = getOrCreate(key, create)

  override fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T = getOrCreate(clazz.java, create)

  private fun <T : Any> getOrCreate(key: Class<T>, create: () -> T): T {
    extensions[key]?.let { return key.cast(it) }
    val created: T
    synchronized(extensions) {
      extensions[key]?.let { return key.cast(it) }
      created = create().also { (it as? RdReactiveBase)?.bind(protocol!!) }
      extensions[key] = created
    }
    extensionListeners.forEach { it(created) }
    this.created.fire(created)
    return created
  }
}

val IProtocol.solution: Solution get() = getOrCreateExtension(Solution::class.java) { Solution(this) }
