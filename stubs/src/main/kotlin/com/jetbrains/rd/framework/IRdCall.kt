// Stand-in for the rd framework's calls: one side starts a request, the side that set the handler answers it.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime

interface IRdCall<in TReq, out TRes> {
  fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes>

  fun start(request: TReq): IRdTask<TRes> = start(Lifetime.Eternal, request)
}
