// Stand-in for the rd framework's calls: a request that the other side of the protocol answers.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

interface IRdCall<TReq, TRes> {
  /** Sends [request]; the result comes on [responseScheduler] (the protocol's scheduler when null). */
  fun start(lifetime: Lifetime, request: TReq, responseScheduler: IScheduler? = null): IRdTask<TRes>

  fun start(request: TReq): IRdTask<TRes> = start(Lifetime.Eternal, request)

  /** Sends [request] and waits for the answer. */
  fun sync(request: TReq): TRes
}
