package com.jetbrains.rd.platform.codeWithMe.util

import com.intellij.openapi.diagnostic.Logger

object ThreadUtil {
  private val logger = Logger.getInstance(ThreadUtil::class.java)

  /** Lets [thread] end by itself for a moment, then interrupts it and waits a little more. */
  fun gracefullyJoinThread(thread: Thread, timeoutMs: Long = 500) {
    if (thread === Thread.currentThread()) return
    try {
      thread.join(timeoutMs)
      if (thread.isAlive) {
        thread.interrupt()
        thread.join(timeoutMs)
      }
      if (thread.isAlive) logger.warn("Thread '${thread.name}' did not stop")
    }
    catch (e: InterruptedException) {
      Thread.currentThread().interrupt()
    }
  }
}
