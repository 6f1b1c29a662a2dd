// Stand-in for the protocol model of an icon control.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import javax.swing.Icon

class BeIcon : BeControl() {
  val icon: IProperty<Icon?> = Property(null)
}
