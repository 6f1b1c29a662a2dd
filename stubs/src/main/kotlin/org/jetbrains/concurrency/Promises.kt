// Stand-in for the host's bridge from action callbacks to promises.
package org.jetbrains.concurrency

import com.intellij.openapi.util.ActionCallback

fun ActionCallback.toPromise(): Promise<Any?> {
  val promise = AsyncPromise<Any?>()
  doWhenProcessed { if (isDone) promise.setResult(null) else promise.setError(error ?: "rejected") }
  return promise
}
