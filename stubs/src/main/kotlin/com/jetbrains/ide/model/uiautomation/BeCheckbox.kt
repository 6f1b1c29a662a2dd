// Stand-in for the protocol model of a check box.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeCheckbox(initialText: String, initialChecked: Boolean) : BeControl() {
  val text: IProperty<String> = Property(initialText)
  val checked: IProperty<Boolean> = Property(initialChecked)
}
