// Stand-in for the generated protocol model of the backend's solution (the opened project): whether it is loaded, and
// the models other parts add to it as extensions.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class Solution : RdBindableBase() {
  val isLoaded: IProperty<Boolean> = Property(false)
}

val IProtocol.solution: Solution get() = getOrCreateExtension(Solution::class) { Solution() }
