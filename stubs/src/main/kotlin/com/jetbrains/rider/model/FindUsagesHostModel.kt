// Stand-in for the generated protocol model of the backend's find-usages search: whether the last search is complete.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class FindUsagesHostModel : RdBindableBase() {
  val isSearchComplete: IProperty<Boolean> = Property(true)
}

val Solution.findUsagesHostModel: FindUsagesHostModel get() = getOrCreateExtension(FindUsagesHostModel::class.java) { FindUsagesHostModel() }
