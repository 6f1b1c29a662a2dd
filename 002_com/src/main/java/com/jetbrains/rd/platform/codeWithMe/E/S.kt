package com.jetbrains.rd.platform.codeWithMe.E

import com.jetbrains.rd.util.reactive.Signal

/** The termination signal of the session: fired with the message of a termination. */
class S {
  private val signal = Signal<String>()

  fun Y(): Signal<String> = signal

  companion object R {
    private val instance = S()

    fun Y(): S = instance
  }
}
