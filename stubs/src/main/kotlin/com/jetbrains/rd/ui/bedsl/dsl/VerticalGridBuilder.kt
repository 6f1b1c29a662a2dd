// Stand-in for the UI DSL's builder of a vertical grid: each row is one control.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid

class VerticalGridBuilder internal constructor(val grid: BeGrid) {
  fun row(init: () -> BeControl) {
    grid.items.set(grid.items.value + init())
  }
}
