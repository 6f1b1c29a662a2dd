// Stand-in for the rd framework's suspending call handler: each request runs in a coroutine on the handler scheduler.
package com.jetbrains.rd.framework.util

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.asCoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspend(
  cancellationScheduler: IScheduler? = null,
  handlerScheduler: IScheduler? = null,
  handler: suspend (Lifetime, TReq) -> TRes
) = set { lifetime: Lifetime, request: TReq ->
  val task = RdTask<TRes>()
  CoroutineScope(handlerScheduler?.asCoroutineDispatcher ?: Dispatchers.Default).launch {
    try {
      task.set(handler(lifetime, request))
    }
    catch (e: CancellationException) {
      task.setCancelled()
    }
    catch (e: Throwable) {
      task.setFault(e)
    }
  }
  task
}
