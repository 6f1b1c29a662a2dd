// Stand-in for the protocol model of a control in a backend-built UI: it holds its properties for the client to show.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

open class BeControl {
  val enabled: IProperty<Boolean> = Property(true)
  val tooltip: IProperty<String?> = Property(null)
  val margin: IProperty<BeMargin?> = Property(null)
  val visible: IProperty<Boolean> = Property(true)
  val minSize: IProperty<Int?> = Property(null)
  val maxSize: IProperty<Int?> = Property(null)
}
