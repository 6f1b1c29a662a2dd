// Stand-in for the UI DSL's control extensions: folding a control into a collapsible panel, showing or hiding it; and
// the guard against passing a change back while it is being passed on.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl

fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel = BeCollapsiblePanel(this, title, expanded)

fun BeControl.setVisibility(visible: Boolean) {
  this.visible.set(visible)
}

/** Set while a change is being passed on, so that the change it causes in turn is not passed back. */
class UpdateFlag {
  var isUpdating: Boolean = false
}

/** Runs [action] unless [flag] says a change is already being passed on. */
inline fun ignoreOnReentrancy(flag: UpdateFlag, action: () -> Unit) {
  if (flag.isUpdating) return
  flag.isUpdating = true
  try {
    action()
  }
  finally {
    flag.isUpdating = false
  }
}
