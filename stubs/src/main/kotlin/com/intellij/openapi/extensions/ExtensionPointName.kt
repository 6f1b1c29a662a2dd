// Stand-in for the host's extension points: the extensions the descriptor registers under a point's name,
// created once each, in descriptor order.
package com.intellij.openapi.extensions

import com.intellij.idea.PluginDescriptor
import com.intellij.idea.Registration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManager
import java.util.concurrent.ConcurrentHashMap

open class ExtensionPointName<T : Any>(val name: String) {
  val extensionList: List<T> get() = extensions(name)

  val extensions: Array<Any> get() = extensionList.toTypedArray<Any>()

  /**
   * The area is ignored: the application's extensions are returned, where the platform gives those
   * of the given project or module area.
   */
  fun getExtensionList(area: ComponentManager?): List<T> = extensionList

  fun hasAnyExtensions(): Boolean = extensionList.isNotEmpty()

  fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull(predicate)

  fun <V : T> findExtension(instanceOf: Class<V>): V? = extensionList.firstNotNullOfOrNull { instanceOf.takeIf { c -> c.isInstance(it) }?.cast(it) }

  fun <V : T> findExtensionOrFail(instanceOf: Class<V>): V = findExtension(instanceOf) ?: throw IllegalArgumentException("No extension $instanceOf of $name")

  fun forEachExtensionSafe(consumer: (T) -> Unit) = extensionList.forEach {
    try { consumer(it) } catch (e: Throwable) { com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName::class.java).error(e) }
  }

  /**
   * Empty here, so the listener is never called; the platform calls it when extensions of the
   * point are added or removed.
   */
  fun addChangeListener(listener: Runnable, parentDisposable: com.intellij.openapi.Disposable?) {}

  override fun toString() = name

  companion object {
    private val created = ConcurrentHashMap<Registration, Any>()

    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)

    /** The instances of the extensions registered under [pointName]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> extensions(pointName: String): List<T> = PluginDescriptor.extensions(pointName).map { registration ->
      created.getOrPut(registration) { createExtension(registration) } as T
    }

    /** Bean extensions (no implementation class) get the point's bean class with the attributes set on its fields. */
    fun createExtension(registration: Registration): Any {
      val pointClass = PluginDescriptor.extensionPoints[registration.name]?.get("beanClass")
      val implementation = registration.implementation
      if (pointClass != null) {
        val bean = ApplicationManager.getApplication().instantiate(Class.forName(pointClass))
        for ((attribute, value) in registration.attributes) {
          val field = generateSequence<Class<*>>(bean.javaClass) { it.superclass }.firstNotNullOfOrNull { c ->
            c.declaredFields.firstOrNull { it.name == attribute || it.getAnnotation(Attribute::class.java)?.value == attribute }
          } ?: continue
          field.isAccessible = true
          field.set(bean, if (field.type == java.lang.Boolean.TYPE) value.toBoolean() else value)
        }
        return bean
      }
      return ApplicationManager.getApplication().instantiate(Class.forName(implementation ?: error("No class for ${registration.name}")))
    }
  }
}

class ProjectExtensionPointName<T : Any>(name: String) : ExtensionPointName<T>(name) {
  /**
   * The project is ignored here, unlike the platform.
   */
  fun getExtensions(project: com.intellij.openapi.project.Project): List<T> = extensionList
}

/** Names the descriptor attribute a bean field takes. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Attribute(val value: String)

/** Marks the class attribute of a bean extension. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequiredElement
