package com.jetbrains.rd.platform.codeWithMe.buffered.frame

import java.nio.ByteBuffer

/** One message of a framed transport: the bytes sent behind one length prefix. */
class Frame internal constructor(private val bytes: ByteArray) {
  /** The frame's bytes, read-only. */
  fun asByteBuffer(): ByteBuffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()

  override fun toString(): String = "Frame(${bytes.size} bytes)"
}
