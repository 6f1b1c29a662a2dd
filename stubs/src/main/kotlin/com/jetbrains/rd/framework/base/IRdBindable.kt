// Stand-in for the rd framework's entities that carry extensions (the protocol, the models): an extension is created
// once per class, and its creation is signalled.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

interface IRdBindable {
  fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T

  val extensionCreated: ISource<Any>
}

/** A model that carries extensions; an extension that is a model part is bound to this model's protocol. */
open class RdBindableBase : RdReactiveBase(), IRdBindable {
  private val extensions = ConcurrentHashMap<Class<*>, Any>()
  private val created = Signal<Any>()

  override val extensionCreated: ISource<Any> get() = created

  override fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T {
    extensions[clazz.java]?.let { return clazz.java.cast(it) }
    var made: T? = null
    val extension = synchronized(extensions) { extensions.getOrPut(clazz.java) { create().also { made = it } } }
    made?.let { model ->
      protocol?.let { (model as? RdReactiveBase)?.bind(it) }
      created.fire(model)
    }
    return clazz.java.cast(extension)
  }
}
