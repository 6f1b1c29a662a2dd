package com.jetbrains.rd.platform.codeWithMe.ui

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

/** The statistics of the wires open in this application, each kept while its wire lives. */
@Service
class WireStatsRegistryService {
  private val wires = CopyOnWriteArrayList<WireStats>()

  val registeredWires: List<WireStats> get() = wires

  fun register(lifetime: Lifetime, stats: WireStats) {
    wires += stats
    lifetime.onTermination { wires.remove(stats) }
  }

  companion object {
    fun getInstance(): WireStatsRegistryService = service()
  }
}
