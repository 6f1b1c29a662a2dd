// Stand-in for the host's interface DSL: how a cell fills its place.
package com.intellij.ui.dsl.builder

interface Align {
  val fillX: Boolean
  val fillY: Boolean

  companion object {
    @JvmField val FILL: Align = AlignBoth(true, true)
    @JvmField val CENTER: Align = AlignBoth(false, false)
  }
}

private class AlignBoth(override val fillX: Boolean, override val fillY: Boolean) : Align
