// Stand-in for the protocol model of the language backend's symbols: the backend notifies the frontend of its work
// resolving references; `entryPoints` asks it for the entry points of a file.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.ide.model.Solution

class RadSymbolsModel : RdReactiveBase() {
  val notifyResolveReferencesWorkAmount = RdCall<RadResolveReferencesWorkAmountParams, Unit>()
  val notifyResolveReferencesProgress = RdCall<RadResolveReferencesProgressParams, Unit>()
  val entryPoints = RdCall<String, List<RadEntryPoint>>()

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    listOf(notifyResolveReferencesWorkAmount, notifyResolveReferencesProgress, entryPoints).forEach { it.bind(protocol) }
  }
}

val Solution.radSymbolsModel: RadSymbolsModel get() = getOrCreateExtension(RadSymbolsModel::class.java) { RadSymbolsModel() }
