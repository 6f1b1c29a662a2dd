// Stand-in for the host's timing of a request answered by the other side: how long ago (ms) the answer was sent.
package com.intellij.remoteDev.tracing

class RequestTelemetryData(val timestamp: Long) {
  val delta: Long get() = System.currentTimeMillis() - timestamp
}
