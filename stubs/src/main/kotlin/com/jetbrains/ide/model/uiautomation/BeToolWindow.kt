// Stand-in for the protocol model of a backend tool window: its title, side, flags and state shared with the client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

class BeToolWindow(
  val title: BeLabel,
  val position: BeToolWindowPosition,
  val canCloseContents: Boolean,
  val sideTool: Boolean
) {
  val state: IOptProperty<BeToolWindowState> = OptProperty()
}
