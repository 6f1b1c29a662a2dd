// Stand-in for the rd framework's bindable model part: the protocol it is bound to, if any.
package com.jetbrains.rd.framework

interface IRdDynamic {
  val protocol: IProtocol?
}

val IRdDynamic.protocolOrThrow: IProtocol get() = protocol ?: throw IllegalStateException("Not bound to a protocol: $this")
