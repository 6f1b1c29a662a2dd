// Stand-in for the rd framework's protocol of one side: its scheduler, lifetime and extensions (models).
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.ConcurrentHashMap

class Protocol(override val name: String, override val scheduler: IScheduler, override val lifetime: Lifetime) : IProtocol {
  private val extensions = ConcurrentHashMap<Class<*>, Any>()

  override fun <T : Any> getOrCreateExtension(key: Class<T>, create: () -> T): T {
    extensions[key]?.let { return key.cast(it) }
    synchronized(extensions) {
      return key.cast(extensions.getOrPut(key, create))
    }
  }

  override fun toString() = "Protocol($name)"
}
