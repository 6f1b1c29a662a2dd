/*
 * Writes each backend process's memory status lines to its own file in the log folder, logging
 * each path.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.playback.PlaybackContext
import java.io.File

/** `%createBackendMemorySnapshot`: writes the memory state of each backend process to a file in the log folder. */
class CreateBackendMemorySnapshotCommand(text: String, line: Int) : RiderAbstractCommand(text, line, false) {
  companion object {
    const val PREFIX = CMD_PREFIX + "createBackendMemorySnapshot"
    private val logger = Logger.getInstance(CreateBackendMemorySnapshotCommand::class.java)
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    // Drops processes whose /proc status was missing, so no empty snapshot files are written.
    val status = backendMemoryStatus().filterValues { it.isNotEmpty() }
    check(status.isNotEmpty()) { "No backend process to take a snapshot of" }
    // Ensures the log folder exists before writing.
    val folder = File(PathManager.getLogPath()).apply { mkdirs() }
    for ((pid, lines) in status) {
      // Naming by pid and current milliseconds keeps files from different processes and runs
      // apart.
      val snapshot = File(folder, "backend-memory-$pid-${System.currentTimeMillis()}.txt")
      snapshot.writeText(lines.joinToString("\n", postfix = "\n"))
      logger.info("Backend memory snapshot: $snapshot")
    }
  }
}
