// Stand-in for the generated protocol model of the client's requests to the backend: each is sent, and the answers come
// back one by one or in batches.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class RdAsyncRequestsModel : RdBindableBase() {
  val request: ISignal<RdAsyncRequest> = Signal()
  val response: ISignal<RdResponse> = Signal()
  val responses: ISignal<RdResponses> = Signal()
}

val IProtocol.asyncRequestsModel: RdAsyncRequestsModel
  get() = getOrCreateExtension(RdAsyncRequestsModel::class) { RdAsyncRequestsModel() }
