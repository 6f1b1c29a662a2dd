// Stand-in for the UI DSL's views of backend-built controls: a Swing panel that follows the control's enabled and
// visible properties while its lifetime lives; and whether a component is showing, as a property.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import java.awt.event.HierarchyEvent
import javax.swing.JComponent
import javax.swing.JPanel

fun BeControl.getView(lifetime: Lifetime): JComponent {
  val panel = JPanel()
  enabled.advise(lifetime) { panel.isEnabled = it }
  visible.advise(lifetime) { panel.isVisible = it }
  tooltip.advise(lifetime) { panel.toolTipText = it }
  return panel
}

fun JComponent.showingProperty(): IPropertyView<Boolean> {
  val showing = Property(isShowing)
  addHierarchyListener { event ->
    if (event.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L) showing.value = isShowing
  }
  return showing
}
