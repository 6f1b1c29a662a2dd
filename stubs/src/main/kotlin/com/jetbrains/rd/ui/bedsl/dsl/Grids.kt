// Stand-in for the UI DSL's panels: vertical grids, span grids and a scrollable panel.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeOrientation
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy

fun verticalGrid(init: VerticalGridBuilder.() -> Unit): BeGrid =
  BeGrid(BeOrientation.Vertical).also { VerticalGridBuilder(it).init() }

/** A grid of rows of cells; [id] names it for the client. */
fun verticalGrid(id: String, init: SpanGridBuilder.() -> Unit): BeGrid =
  BeGrid(BeOrientation.Vertical).also { SpanGridBuilder(it).init() }

fun scrollablePanel(verticalScrollBarPolicy: BeScrollbarPolicy, content: () -> BeControl): BeScrollablePanel =
  BeScrollablePanel(content(), verticalScrollBarPolicy)
