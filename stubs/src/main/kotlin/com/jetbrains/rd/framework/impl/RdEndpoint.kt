// Stand-in for the rd framework's asynchronous call: the answering side sets a handler that returns a task at once
// and completes it later; the asking side starts calls and gets that task.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.util.lifetime.Lifetime

class RdEndpoint<TReq, TRes> : RdReactiveBase() {
  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  /** Answers the calls of the other side with the task [handler] returns. */
  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes> {
    val handler = handler ?: return RdTask<TRes>().apply { setFault(IllegalStateException("No handler is set for $this")) }
    return try {
      handler(lifetime, request)
    }
    catch (t: Throwable) {
      RdTask<TRes>().apply { setFault(t) }
    }
  }
}
