package com.jetbrains.rider.utils

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime

/** Reports backend activities that keep the client waiting longer than [thresholdMs]. */
class BackendPerformanceWatcher {
  val thresholdMs: Long = 1000

  fun report(project: Project, kind: String, description: String, durationMs: Long) {
    if (durationMs > thresholdMs) LOG.warn("[${project.name}] $kind took $durationMs ms: $description")
  }

  companion object {
    private val LOG = logger<BackendPerformanceWatcher>()

    fun getInstance(): BackendPerformanceWatcher = service()
  }
}

/** Measures the activity that lasts as long as [lifetime]; reported when it ends. */
fun BackendPerformanceWatcher.withBackendPerformanceWatcher(project: Project, lifetime: Lifetime, kind: String, description: String) {
  val start = System.nanoTime()
  lifetime.onTermination { report(project, kind, description, (System.nanoTime() - start) / 1_000_000) }
}
