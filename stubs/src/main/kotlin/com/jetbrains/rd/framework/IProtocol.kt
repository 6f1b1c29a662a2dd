// Stand-in for the rd framework's protocol: the scheduler its models are read and changed on.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.reactive.IScheduler

interface IProtocol {
  val name: String
  val scheduler: IScheduler
}
