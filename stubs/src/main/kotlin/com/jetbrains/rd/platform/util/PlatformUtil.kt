// Stand-in for the platform's small helpers: the application, user data for a lifetime, re-entrancy guards.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

val applicationEx: Application get() = ApplicationManager.getApplication()

/** Puts [value] under [key] for as long as [lifetime] lives. */
fun <T : Any> UserDataHolder.putUserData(lifetime: Lifetime, key: Key<T>, value: T) {
  putUserData(key, value)
  lifetime.onTermination { putUserData(key, null) }
}

/** A property kept in the holder's user data under a key of [name]. */
fun <R : UserDataHolder, T> userData(name: String): ReadWriteProperty<R, T?> = object : ReadWriteProperty<R, T?> {
  private val key = Key.create<T>(name)
  override fun getValue(thisRef: R, property: KProperty<*>): T? = thisRef.getUserData(key)
  override fun setValue(thisRef: R, property: KProperty<*>, value: T?) = thisRef.putUserData(key, value)
}

/** Runs [action] unless the flag says it already runs; the flag is set while it does. */
inline fun noReenter(flag: com.jetbrains.rd.util.reactive.IProperty<Boolean>, action: () -> Unit) {
  if (flag.value) return
  flag.value = true
  try { action() } finally { flag.value = false }
}
