// Stand-in for the protocol model of a grid: the controls it lays out, in order.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeGrid(val orientation: BeOrientation) : BeControl() {
  val items: IProperty<List<BeControl>> = Property(emptyList())
}
