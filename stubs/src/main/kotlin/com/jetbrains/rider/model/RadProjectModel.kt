// Stand-in for the protocol model of the C/C++ project the frontend sends the language backend: sources with their
// settings, headers, the fallback settings, roots, version; `mustReload` asks the backend to reload, and the backend
// answers `reloaded` with the version it loaded. `isInProjectModel` asks the backend about a file path.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.framework.impl.RdSet
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.ide.model.Solution

class RadProjectModel : RdReactiveBase() {
  val loaded = RdOptionalProperty<Boolean>()
  val sourceFiles = RdMap<String, RadSourceFileSettings>()
  val headerFiles = RdSet<String>()
  val sourceRoots = RdSet<String>()
  val fallback = RdProperty<RadToolsetSettings?>(null)
  val version = RdOptionalProperty<Long>()
  val name = RdOptionalProperty<String>()
  val basePath = RdOptionalProperty<String>()
  val mustReload = RdSignal<Unit>()
  val reloaded = RdSignal<Long>()
  val isInProjectModel = RdCall<String, Boolean>()

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    listOf(loaded, sourceFiles, headerFiles, sourceRoots, fallback, version, name, basePath, mustReload, reloaded, isInProjectModel).forEach { it.bind(protocol) }
  }

  override fun toString() =
    "RadProjectModel(name=${name.valueOrNull}, basePath=${basePath.valueOrNull}, version=${version.valueOrNull}, loaded=${loaded.valueOrNull}, " +
    "sources=${sourceFiles.keys.sorted()}, headers=${headerFiles.sorted()}, roots=${sourceRoots.sorted()}, fallback=${fallback.value != null})"
}

val Solution.radProjectModel: RadProjectModel get() = getOrCreateExtension(RadProjectModel::class.java) { RadProjectModel() }
