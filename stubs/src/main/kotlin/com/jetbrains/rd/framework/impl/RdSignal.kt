// Stand-in for the rd framework's model signals.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class RdSignal<T> : RdReactiveBase(), ISignal<T> {
  private val signal = Signal<T>()

  override fun fire(value: T) {
    assertThreading()
    signal.fire(value)
  }

  /** A signal that comes from the other side of the protocol. */
  fun receive(value: T) = signal.fire(value)

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = signal.advise(lifetime, handler)
}
