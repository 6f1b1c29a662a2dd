package com.jetbrains.rd.platform.codeWithMe.buffered.frame

import java.nio.ByteBuffer

object FrameFactory {
  /** A frame of a copy of the buffer's remaining bytes (the buffer may be reused afterwards). */
  fun fromBuffer(buffer: ByteBuffer): Frame {
    val bytes = ByteArray(buffer.remaining())
    buffer.duplicate().get(bytes)
    return Frame(bytes)
  }
}
