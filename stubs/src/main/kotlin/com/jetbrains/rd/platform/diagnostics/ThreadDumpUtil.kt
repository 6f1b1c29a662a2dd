// Stand-in for the platform's request of thread dumps from the backend: the stand-in has no separate backend process,
// so it logs the request with this process's threads.
package com.jetbrains.rd.platform.diagnostics

import com.intellij.openapi.diagnostic.Logger

object ThreadDumpUtil {
  fun requestBackendThreadDumps(reason: String) {
    val dump = Thread.getAllStackTraces().keys.joinToString("\n") { "  ${it.name} (${it.state})" }
    Logger.getInstance(ThreadDumpUtil::class.java).warn("Thread dump requested: $reason\n$dump")
  }
}
