// Stand-in for the protocol model of a button: its text, and a signal the client fires when it is pressed.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class BeButton(initialText: String) : BeControl() {
  val text: IProperty<String> = Property(initialText)
  val pressed: Signal<Unit> = Signal()
}
