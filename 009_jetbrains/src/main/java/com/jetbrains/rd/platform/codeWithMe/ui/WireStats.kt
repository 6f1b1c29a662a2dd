package com.jetbrains.rd.platform.codeWithMe.ui

import java.util.concurrent.atomic.AtomicLong

/** The bytes a wire has sent and received. */
class WireStats(val name: String) {
  val bytesSent: AtomicLong = AtomicLong()
  val bytesReceived: AtomicLong = AtomicLong()
}
