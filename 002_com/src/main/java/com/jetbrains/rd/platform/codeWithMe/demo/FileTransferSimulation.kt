/*
 * Writes a temporary file holding the requested number of random bytes, producing them in chunks
 * of at most 64 KiB.
 */
package com.jetbrains.rd.platform.codeWithMe.demo

import java.io.File
import kotlin.random.Random

/** Test files for the file-transfer simulation. */
object FileTransferSimulation {
  fun generateTestFile(fileSize: Long): File {
    val file = File.createTempFile("transfer-test", ".bin")
    file.outputStream().buffered().use { out ->
      val chunk = ByteArray(64 * 1024)
      var left = fileSize
      while (left > 0) {
        // The last chunk is shorter: 100,000 bytes go out as 65,536, then 34,464.
        val n = minOf(left, chunk.size.toLong()).toInt()
        Random.nextBytes(chunk, 0, n)
        out.write(chunk, 0, n)
        left -= n
      }
    }
    return file
  }
}
