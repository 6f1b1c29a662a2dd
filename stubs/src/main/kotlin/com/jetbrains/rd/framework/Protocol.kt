// Stand-in for the rd framework's protocol of one side: its scheduler, lifetime and extensions (models). There is no
// wire: both sides of the stand-in protocol are in this process and share its models, so what one side sets the other
// reads. Each extension created is signalled.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class Protocol(override val name: String, override val scheduler: IScheduler, override val lifetime: Lifetime) : IProtocol {
  private val extensions = ConcurrentHashMap<Class<*>, Any>()
  private val created = Signal<Any>()

  override val extensionCreated: ISource<Any> get() = created

  override fun <T : Any> getOrCreateExtension(key: Class<T>, create: () -> T): T {
    extensions[key]?.let { return key.cast(it) }
    var made: T? = null
    val extension = synchronized(extensions) { extensions.getOrPut(key) { create().also { made = it } } }
    made?.let { created.fire(it) }
    return key.cast(extension)
  }

  override fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T = getOrCreateExtension(clazz.java, create)

  override fun toString() = "Protocol($name)"
}
