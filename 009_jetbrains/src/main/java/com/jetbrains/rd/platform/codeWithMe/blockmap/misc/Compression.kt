/*
 * Inflates deflate data into a buffer the caller sizes, and fails unless exactly that many bytes
 * come out.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap.misc

import java.util.zip.DataFormatException
import java.util.zip.Inflater

/** Inflates these (deflate-compressed) bytes into [target], which must be exactly the inflated size. */
fun ByteArray.decompress(target: ByteArray) {
  val inflater = Inflater()
  try {
    inflater.setInput(this)
    var written = 0
    while (written < target.size) {
      val count = inflater.inflate(target, written, target.size - written)
      // A call that yields nothing while the stream has ended, needs input or needs a dictionary
      // cannot progress, so the loop stops.
      if (count == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary())) break
      written += count
    }
    // Catches output that is too short and input that would inflate past the target.
    if (written != target.size || !inflater.finished()) {
      throw DataFormatException("Inflated $written bytes, expected ${target.size}")
    }
  }
  finally {
    // Frees the inflater's native memory even when inflation throws.
    inflater.end()
  }
}
