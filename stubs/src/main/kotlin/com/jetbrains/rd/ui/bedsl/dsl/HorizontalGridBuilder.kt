// Stand-in for the UI DSL's builder of a horizontal grid.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeGrid

class HorizontalGridBuilder internal constructor(val grid: BeGrid)
