// Stand-in for the UI DSL's builder of a grid whose rows hold several cells: a new row starts with its first cell,
// later cells join the last row.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeOrientation
import com.jetbrains.ide.model.uiautomation.BeSizingType

class SpanGridBuilder internal constructor(val grid: BeGrid) {
  fun newRowChild(rowSizing: BeSizingType, cellSizing: BeSizingType, init: () -> BeControl) {
    val row = BeGrid(BeOrientation.Horizontal)
    grid.items.set(grid.items.value + row)
    existingRowChild(cellSizing, init)
  }

  fun existingRowChild(cellSizing: BeSizingType, init: () -> BeControl) {
    val row = grid.items.value.lastOrNull() as? BeGrid ?: throw IllegalStateException("No row to add a cell to")
    row.items.set(row.items.value + init())
  }
}
