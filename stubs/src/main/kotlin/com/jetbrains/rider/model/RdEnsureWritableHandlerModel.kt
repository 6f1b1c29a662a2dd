// Stand-in for the generated protocol model through which the backend asks the client whether files are writable and
// to make them writable, and hears when a file turns read-only.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class RdEnsureWritableHandlerModel : RdBindableBase() {
  val isWritable = RdCall<String, Boolean>()
  val makeWritable = RdCall<MakeWritableRequest, MakeWritableResponse>()
  val isWritableChanged: ISignal<String> = Signal()
}

val IProtocol.rdEnsureWritableHandlerModel: RdEnsureWritableHandlerModel
  get() = getOrCreateExtension(RdEnsureWritableHandlerModel::class) { RdEnsureWritableHandlerModel() }
