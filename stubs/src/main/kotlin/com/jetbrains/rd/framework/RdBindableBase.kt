// Stand-in for the rd framework's base of model parts that are bound to a protocol.
package com.jetbrains.rd.framework

abstract class RdBindableBase : IRdDynamic {
  @Volatile
  override var protocol: IProtocol? = null
    protected set

  open fun bind(protocol: IProtocol) {
    this.protocol = protocol
  }
}
