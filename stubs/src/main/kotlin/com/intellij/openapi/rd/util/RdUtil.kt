// Stand-in for the platform's rd helpers: suspending handlers of a source, user data as properties.
package com.intellij.openapi.rd.util

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.coroutineScope
import com.jetbrains.rd.util.reactive.ISource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Runs [handler] for each value in a coroutine on [dispatcher], cancelled when [lifetime] ends. */
fun <T> ISource<T>.adviseSuspend(lifetime: Lifetime, dispatcher: CoroutineContext, handler: suspend (T) -> Unit) {
  val scope = lifetime.coroutineScope
  advise(lifetime) { value -> scope.launch(dispatcher) { handler(value) } }
}

/** A property kept in the holder's user data under [key]. */
fun <R : UserDataHolder, T> userData(key: Key<T>): ReadWriteProperty<R, T?> = object : ReadWriteProperty<R, T?> {
  override fun getValue(thisRef: R, property: KProperty<*>): T? = thisRef.getUserData(key)
  override fun setValue(thisRef: R, property: KProperty<*>, value: T?) = thisRef.putUserData(key, value)
}
