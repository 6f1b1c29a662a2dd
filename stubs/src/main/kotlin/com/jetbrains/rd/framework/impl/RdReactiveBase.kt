// Stand-in for the rd framework's base of model parts: bound to a protocol, changed on its scheduler's thread only.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IRdDynamic

abstract class RdReactiveBase : IRdDynamic {
  final override var protocol: IProtocol? = null
    private set

  open fun bind(protocol: IProtocol) {
    this.protocol = protocol
  }

  /** A change made on this side must be made on the protocol's thread. */
  protected fun assertThreading() {
    protocol?.scheduler?.assertThread()
  }
}
