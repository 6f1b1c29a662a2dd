// Stand-in for the host's propagation of the thread context to computations started from it: a child context whose
// job is a child of the current one, so cancelling the parent cancels it.
package com.intellij.util.concurrency

import com.intellij.concurrency.currentThreadContext
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class ChildContext(val context: CoroutineContext, val job: Job?)

object Propagation {
  @JvmStatic
  fun createChildContext(debugName: String): ChildContext {
    val parent = currentThreadContext()
    val job = Job(parent[Job])
    return ChildContext(parent + job, job)
  }
}
