/*
 * Starts a UI event profiler, refusing when one is already running.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.ui.playback.PlaybackContext

/** `%startProfilingAwt`: starts timing the events of the UI thread. */
class StartProfilingAwtCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
  companion object {
    const val PREFIX = CMD_PREFIX + "startProfilingAwt"
  }

  override suspend fun executeSuspending(context: PlaybackContext) {
    // One profiler at a time: the stop command clears current, allowing a new start.
    check(AwtProfiler.current == null) { "UI thread profiling is already running" }
    AwtProfiler.start()
  }
}
