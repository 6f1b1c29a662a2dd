// Stand-in for the rd framework's helpers on reactive entities: advising on a scheduler, a value set for a lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

/** Advises [handler] so that it runs on [scheduler]. */
fun <T> ISource<T>.adviseOn(lifetime: Lifetime, scheduler: IScheduler, handler: (T) -> Unit) =
  advise(lifetime) { value -> scheduler.invokeOrQueue { handler(value) } }

/** Sets [value] for as long as [lifetime] lives; when it ends, the property is cleared if it still holds it. */
fun <T : Any> IProperty<T?>.setValue(lifetime: Lifetime, value: T) {
  this.value = value
  lifetime.onTermination { if (this.value == value) this.value = null }
}

val <T : Any> IOptPropertyView<T>.hasValue: Boolean get() = valueOrNull != null
