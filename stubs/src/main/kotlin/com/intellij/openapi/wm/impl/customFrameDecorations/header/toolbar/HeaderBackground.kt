// Stand-in for the host's colours of the main toolbar's buttons in the window header.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import javax.swing.JComponent
import javax.swing.UIManager

/** The header background of a button in [state]: darker when pushed. */
fun getHeaderBackgroundColor(component: JComponent, state: Int): Color {
  val base = UIManager.getColor("MainToolbar.Dropdown.hoverBackground") ?: Color(0xDFE1E5)
  return if (state == ActionButtonComponent.PUSHED) base.darker() else base
}
