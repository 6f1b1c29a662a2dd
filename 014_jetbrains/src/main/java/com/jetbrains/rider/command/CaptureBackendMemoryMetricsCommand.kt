/*
 * Reads each backend process's status lines and reports two summed benchmarks, resident and peak
 * size.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.ui.playback.PlaybackContext
import com.jetbrains.rider.PerformanceOutput

/** `%captureBackendMemoryMetrics`: reports the resident and peak memory of the backend processes, in kB. */
class CaptureBackendMemoryMetricsCommand(text: String, line: Int) : RiderAbstractCommand(text, line, false) {
  companion object {
    const val PREFIX = CMD_PREFIX + "captureBackendMemoryMetrics"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    val status = backendMemoryStatus().values
    // Fails when no process yields any status lines, so an empty sum is never reported.
    check(status.any { it.isNotEmpty() }) { "No backend process to measure" }
    // A missing VmRSS line adds 0, so 1200 plus a missing value gives 1200.
    PerformanceOutput.reportSolutionBenchmark("BackendMemoryRss", status.sumOf { it.kilobytes("VmRSS") ?: 0 })
    PerformanceOutput.reportSolutionBenchmark("BackendMemoryPeak", status.sumOf { it.kilobytes("VmHWM") ?: 0 })
  }
}
