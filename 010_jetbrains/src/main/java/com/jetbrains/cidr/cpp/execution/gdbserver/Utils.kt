package com.jetbrains.cidr.cpp.execution.gdbserver

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers which executables were downloaded to a target, and in which version (size and time of change).
 */
object Utils {
  private val uploaded = ConcurrentHashMap<String, Pair<Long, Long>>()

  private fun version(file: File) = file.length() to file.lastModified()

  @JvmStatic
  fun markUploaded(file: File) {
    uploaded[file.absolutePath] = version(file)
  }

  /** True when [file] was downloaded and has not changed since. */
  @JvmStatic
  fun isLatestUploaded(file: File): Boolean = file.exists() && uploaded[file.absolutePath] == version(file)
}
