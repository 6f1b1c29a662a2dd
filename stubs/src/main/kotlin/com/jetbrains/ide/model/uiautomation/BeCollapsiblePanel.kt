// Stand-in for the protocol model of a collapsible panel: a titled control the client can fold.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeCollapsiblePanel(val content: BeControl, title: String, expanded: Boolean) : BeControl() {
  val title: IProperty<String> = Property(title)
  val isExpanded: IProperty<Boolean> = Property(expanded)
}
