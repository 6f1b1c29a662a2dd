// Stand-in for the protocol model of a combo box: its items as controls and the index selected.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeComboBox(items: List<BeControl>, selectedIndex: Int) : BeControl() {
  val items: IProperty<List<BeControl>> = Property(items)
  val selectedIndex: IProperty<Int> = Property(selectedIndex)
}
