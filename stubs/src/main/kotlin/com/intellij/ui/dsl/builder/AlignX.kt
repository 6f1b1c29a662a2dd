// Stand-in for the host's interface DSL: how a cell fills its place across.
package com.intellij.ui.dsl.builder

sealed class AlignX(override val fillX: Boolean) : Align {
  override val fillY: Boolean get() = false

  object LEFT : AlignX(false)
  object CENTER : AlignX(false)
  object RIGHT : AlignX(false)
  object FILL : AlignX(true)
}
