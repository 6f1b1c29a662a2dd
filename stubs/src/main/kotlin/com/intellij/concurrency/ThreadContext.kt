// Stand-in for the host's thread context: the coroutine context that code started from this thread inherits.
package com.intellij.concurrency

import com.intellij.openapi.application.AccessToken
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

private val threadContext = ThreadLocal<CoroutineContext>()

fun currentThreadContext(): CoroutineContext = threadContext.get() ?: EmptyCoroutineContext

/** Makes [context] this thread's context (added to the current one unless [replace]) until the token is closed. */
fun installThreadContext(context: CoroutineContext, replace: Boolean = false): AccessToken {
  val previous = threadContext.get()
  threadContext.set(if (replace || previous == null) context else previous + context)
  return object : AccessToken() {
    override fun finish() = if (previous == null) threadContext.remove() else threadContext.set(previous)
  }
}
