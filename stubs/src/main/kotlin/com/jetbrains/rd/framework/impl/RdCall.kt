// Stand-in for the rd framework's call endpoint. The stand-in protocol has both sides in this process: `start` hands
// the request to the handler the answering side set (`set`), and the task completes when the handler's task does;
// without a handler the task stays pending until the call's lifetime ends, then it is cancelled.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

class RdCall<TReq, TRes> : IRdCall<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  /** Sets the answering side's handler, which returns a task it completes now or later. */
  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  /** Sets a handler that answers at once. */
  fun set(handler: (TReq) -> TRes) = set { _: Lifetime, request: TReq ->
    RdTask<TRes>().apply { try { set(handler(request)) } catch (e: Throwable) { setFault(e) } }
  }

  override fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes> {
    val task = RdTask<TRes>()
    lifetime.onTermination { if (!task.result.hasValue()) task.setCancelled() }
    val answer = handler
    if (answer != null && lifetime.isAlive) {
      val answered = try { answer(lifetime, request) } catch (e: Throwable) { RdTask<TRes>().apply { setFault(e) } }
      answered.result.advise(lifetime) { if (!task.result.hasValue()) task.result.set(it) }
    }
    return task
  }
}
