// Stand-in for the protocol model of the language backend's formatter: `doFormatText` gives the formatted text.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.ide.model.Solution

class RadFormatterModel : RdReactiveBase() {
  val doFormatText = RdCall<RadStringRange, String>()

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    doFormatText.bind(protocol)
  }
}

val Solution.radFormatterModel: RadFormatterModel get() = getOrCreateExtension(RadFormatterModel::class.java) { RadFormatterModel() }
