// Stand-in for the rd framework's protocol: the connection of two sides, with the scheduler the models are used on
// and the extensions (models) created on it.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.IRdBindable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

interface IProtocol : IRdBindable {
  val name: String
  val scheduler: IScheduler
  val lifetime: Lifetime

  /** The extension of [key], created by [create] on first request. */
  fun <T : Any> getOrCreateExtension(key: Class<T>, create: () -> T): T
}
