// Stand-in for the host's component managers (application, project; ComponentManager itself is Java, so that callers can
// write both `messageBus` and `getMessageBus()`) and service lookup.
package com.intellij.openapi.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.MessageBus

interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T = getService(keyClass)
}

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Service(vararg val value: Level = [Level.APP]) {
  enum class Level { APP, PROJECT }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> serviceOrNull(): T? = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> serviceIfCreated(): T? = ApplicationManager.getApplication().getServiceIfCreated(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

inline fun <reified T : Any> ComponentManager.serviceOrNull(): T? = getService(T::class.java)

/**
 * Here this blocks on service(); the platform's serviceAsync suspends while the service is being
 * initialized.
 */
suspend inline fun <reified T : Any> serviceAsync(): T = service()

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service()
