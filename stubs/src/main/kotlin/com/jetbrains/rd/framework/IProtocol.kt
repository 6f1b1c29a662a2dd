// Stand-in for the rd framework's protocol: the scheduler its entities run on and the root models (extensions).
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.IRdBindable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

interface IProtocol : IRdBindable {
  val name: String
  val scheduler: IScheduler
  val lifetime: Lifetime
}
