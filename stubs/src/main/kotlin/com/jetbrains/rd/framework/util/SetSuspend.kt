// Stand-in for the rd framework's suspending call handler: each request runs in a coroutine on the handler scheduler.
package com.jetbrains.rd.framework.util

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.runBlocking

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspend(
  cancellationScheduler: IScheduler? = null,
  handlerScheduler: IScheduler? = null,
  handler: suspend (Lifetime, TReq) -> TRes
) = set(handlerScheduler) { lifetime, request -> runBlocking { handler(lifetime, request) } }
