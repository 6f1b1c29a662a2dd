// Stand-in for the generated protocol model of the backend's "go to" searches: a popup model opened per search kind.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall

class GotoModel : RdBindableBase() {
  val openPopup = RdCall<GotoKey, SearchPopupModel>()
}

val Solution.gotoModel: GotoModel get() = getOrCreateExtension(GotoModel::class.java) { GotoModel() }
