// Stand-in for the rd framework's protocol. There is no wire: both sides of the stand-in protocol are in this process
// and share its models, so what one side sets the other reads.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

open class Protocol(override val name: String, override val scheduler: IScheduler, override val lifetime: Lifetime) :
  RdBindableBase(), IProtocol {
  override fun toString() = "Protocol($name)"
}
