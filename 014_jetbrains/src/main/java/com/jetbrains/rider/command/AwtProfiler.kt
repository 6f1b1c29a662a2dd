package com.jetbrains.rider.command

import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit

/** Times each event the UI thread dispatches while it is pushed on the system event queue. */
internal class AwtProfiler : EventQueue() {
  var events = 0
    private set
  var longestMs = 0L
    private set

  override fun dispatchEvent(event: AWTEvent) {
    val start = System.nanoTime()
    try {
      super.dispatchEvent(event)
    }
    finally {
      events++
      longestMs = maxOf(longestMs, (System.nanoTime() - start) / 1_000_000)
    }
  }

  fun stop() = pop()

  companion object {
    @Volatile
    var current: AwtProfiler? = null

    fun start(): AwtProfiler = AwtProfiler().also {
      Toolkit.getDefaultToolkit().systemEventQueue.push(it)
      current = it
    }
  }
}
