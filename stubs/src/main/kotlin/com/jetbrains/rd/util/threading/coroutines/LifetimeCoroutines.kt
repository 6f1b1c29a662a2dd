// Stand-in for the rd framework's coroutines bound to a lifetime: a coroutine that is cancelled when the lifetime ends.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun Lifetime.launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
  val job = CoroutineScope(context + SupervisorJob()).launch(block = block)
  onTermination { job.cancel() }
  return job
}
