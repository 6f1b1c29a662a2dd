// Stand-in host: the service container of the application and of each project, filled from the descriptor and the
// light services (@Service classes) that are asked for.
package com.intellij.idea

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.ConcurrentHashMap

abstract class ComponentContainer(private val serviceTag: String) : com.intellij.openapi.util.UserDataHolderBase(), ComponentManager {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  private val messageBusInstance by lazy { MessageBus(this) }
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())
  @Volatile
  private var disposedFlag = false

  override fun <T> getService(serviceClass: Class<T>): T {
    services[serviceClass]?.let { @Suppress("UNCHECKED_CAST") return it as T }
    synchronized(this) {
      services[serviceClass]?.let { @Suppress("UNCHECKED_CAST") return it as T }
      val registration = PluginDescriptor.extensions("com.intellij.$serviceTag").firstOrNull {
        (it["serviceInterface"] ?: it.implementation) == serviceClass.name && accepts(it)
      }
      // With no registration, any class asked for is created as a light service here, whether or
      // not it carries @Service; the platform creates only registered services and classes marked
      // @Service.
      val implementation = registration?.implementation?.let { Class.forName(it, true, serviceClass.classLoader) } ?: serviceClass
      val instance = instantiate(implementation as Class<*>)
      services[serviceClass] = instance
      StateStore.load(this, instance)
      if (instance is Disposable) Disposer.register(this, instance)
      @Suppress("UNCHECKED_CAST")
      return instance as T
    }
  }

  /** The services created so far. */
  fun createdServices(): List<Any> = services.values.toList()
  /** Whether this container holds the service [registration] registers: those without a `client` attribute. */
  protected open fun accepts(registration: Registration): Boolean = registration["client"] == null

  override fun <T> getServiceIfCreated(serviceClass: Class<T>): T? = services[serviceClass]?.let { serviceClass.cast(it) }

  override fun getMessageBus(): MessageBus = messageBusInstance

  override fun isDisposed(): Boolean = disposedFlag

  override fun dispose() {
    disposedFlag = true
    coroutineScope.cancel()
  }

  /** Creates a class the way the host does: with the constructor parameters it knows (project, coroutine scope). */
  fun <T : Any> instantiate(aClass: Class<T>): T {
    aClass.kotlin.objectInstance?.let { return it }
    val constructors = aClass.declaredConstructors.sortedByDescending { it.parameterCount }
    for (constructor in constructors) {
      val arguments = constructor.parameterTypes.map { type ->
        when {
          type.isInstance(this) -> this
          type == CoroutineScope::class.java -> coroutineScope
          else -> return@map NO_ARGUMENT
        }
      }
      if (arguments.any { it === NO_ARGUMENT }) continue
      constructor.isAccessible = true
      @Suppress("UNCHECKED_CAST")
      return try {
        constructor.newInstance(*arguments.toTypedArray()) as T
      }
      catch (e: java.lang.reflect.InvocationTargetException) {
        throw e.targetException
      }
    }
    throw IllegalArgumentException("No constructor of ${aClass.name} the host can call")
  }

  private companion object {
    val NO_ARGUMENT = Any()
  }
}
