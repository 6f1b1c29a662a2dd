// Stand-in for the protocol model of a link: its text, and a signal the client fires when it is clicked.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class BeLink(initialText: String) : BeControl() {
  val text: IProperty<String> = Property(initialText)
  val clicked: Signal<Unit> = Signal()
}
