// Stand-in for the host's message bus: a topic's publisher calls every subscriber, the registered listeners among them.
package com.intellij.util.messages

import com.intellij.idea.Registration
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>, val broadcastDirection: BroadcastDirection = BroadcastDirection.TO_CHILDREN) {
  constructor(listenerClass: Class<L>) : this(listenerClass.simpleName, listenerClass)
  constructor(listenerClass: Class<L>, direction: BroadcastDirection) : this(listenerClass.simpleName, listenerClass, direction)

  enum class BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT, TO_DIRECT_CHILDREN }

  @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
  annotation class AppLevel

  @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
  annotation class ProjectLevel

  override fun toString() = displayName

  companion object {
    @JvmStatic
    fun <L : Any> create(displayName: String, listenerClass: Class<L>): Topic<L> = Topic(displayName, listenerClass)
  }
}

open class MessageBus(private val owner: ComponentManager) {
  private val subscribers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
  private val registered = CopyOnWriteArrayList<Pair<String, Any>>()
  private val publishers = java.util.concurrent.ConcurrentHashMap<Topic<*>, Any>()

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  fun connect(parentDisposable: Disposable): MessageBusConnection = connect().also { Disposer.register(parentDisposable, it) }

  fun connect(scope: kotlinx.coroutines.CoroutineScope): MessageBusConnection =
    connect().also { connection -> scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { connection.disconnect() } }

  private val subscribedRegistrations = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Registration, Boolean>())

  /** Subscribes the listeners the descriptor registers (`<applicationListeners>`, `<projectListeners>`), each once. */
  fun subscribeRegisteredListeners(listeners: List<Registration>) {
    for (listener in listeners) {
      if (!synchronized(subscribedRegistrations) { subscribedRegistrations.add(listener) }) continue
      val instance = (owner as com.intellij.idea.ComponentContainer).instantiate(Class.forName(listener["class"]))
      registered += listener["topic"]!! to instance
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): L = publishers.getOrPut(topic) {
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { proxy, method, args ->
      if (method.declaringClass == Any::class.java) {
        return@newProxyInstance when (method.name) {
          "hashCode" -> System.identityHashCode(proxy)
          "equals" -> proxy === args?.get(0)
          else -> "Publisher(${topic.displayName})"
        }
      }
      // Only this bus's own subscribers and registered listeners get the call, because the topic's
      // broadcastDirection is never read in this stub; the host's bus also passes TO_CHILDREN
      // messages on to child buses, such as project buses under the application's.
      val targets = subscribers.filter { it.first == topic }.map { it.second } +
                    registered.filter { it.first == topic.listenerClass.name }.map { it.second }
      for (target in targets) {
        try {
          method.invoke(target, *(args ?: emptyArray()))
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      if (method.returnType == java.lang.Boolean.TYPE) false else null
    }
  } as L

  internal fun add(topic: Topic<*>, handler: Any): Pair<Topic<*>, Any> = (topic to handler).also { subscribers += it }
  internal fun remove(entry: Pair<Topic<*>, Any>) = subscribers.remove(entry)
}

class MessageBusConnection internal constructor(private val bus: MessageBus) : Disposable {
  private val entries = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    entries += bus.add(topic, handler)
  }

  fun disconnect() {
    entries.forEach { bus.remove(it) }
    entries.clear()
  }

  override fun dispose() = disconnect()
}

typealias SimpleMessageBusConnection = MessageBusConnection
