package com.jetbrains.rider.command

import com.intellij.openapi.ui.playback.PlaybackContext
import com.jetbrains.rider.PerformanceOutput

/** `%stopProfilingAwt`: stops timing the UI thread's events and reports how many ran and the longest. */
class StopProfilingAwtCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
  companion object {
    const val PREFIX = CMD_PREFIX + "stopProfilingAwt"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    val profiler = AwtProfiler.current ?: throw IllegalStateException("UI thread profiling is not running")
    AwtProfiler.current = null
    profiler.stop()
    PerformanceOutput.reportSolutionBenchmark("AwtEvents", profiler.events.toLong())
    PerformanceOutput.reportSolutionBenchmark("AwtLongestEvent", profiler.longestMs)
  }
}
