// Stand-in for the UI DSL's control extensions: folding a control into a collapsible panel, showing or hiding it.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl

fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel = BeCollapsiblePanel(this, title, expanded)

fun BeControl.setVisibility(visible: Boolean) {
  this.visible.set(visible)
}
