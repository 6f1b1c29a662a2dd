// Stand-in for the rd framework's call: a request answered by the handler the other side has set.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class RdCall<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> TRes)? = null

  fun set(handler: (Lifetime, TReq) -> TRes) {
    this.handler = handler
  }

  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes {
    val current = handler ?: throw IllegalStateException("No handler is set for the call")
    return withContext(Dispatchers.IO) { current(lifetime, request) }
  }
}
