// Stand-in for the protocol model of a label.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeLabel(initialText: String) : BeControl() {
  val text: IProperty<String> = Property(initialText)
  val fontStyle: IProperty<BeFontStyle?> = Property(null)
}
