// Stand-in for the rd framework's spin wait: polls a condition until it holds or the time is up.
package com.jetbrains.rd.util.threading

object SpinWait {
  fun spinUntil(timeoutMs: Long, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
      if (System.currentTimeMillis() >= end) return false
      Thread.onSpinWait()
    }
    return true
  }
}
