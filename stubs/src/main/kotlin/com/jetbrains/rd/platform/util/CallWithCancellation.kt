// Stand-in for the IDE's blocking call over the protocol that gives up when the running task is cancelled.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.jetbrains.rd.framework.IRdCall

fun <TReq, TRes> IRdCall<TReq, TRes>.callWithCancellation(request: TReq): TRes {
  ProgressIndicatorProvider.checkCanceled()
  return sync(request)
}
