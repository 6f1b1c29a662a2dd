package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/** Holds the UI thread up for the set delay, over and over, so that UI pings show that latency (a test knob). */
class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  @Volatile
  private var delay: Duration = Duration.ZERO

  fun setDelay(delay: Duration) {
    this.delay = delay
  }

  fun launchUiDelaysProcessor() {
    scope.launch {
      while (isActive) {
        val current = delay
        if (current.isPositive()) withContext(Dispatchers.Swing) { Thread.sleep(current.inWholeMilliseconds) }
        delay(PERIOD_MS)
      }
    }
  }

  private companion object {
    const val PERIOD_MS = 100L
  }
}
