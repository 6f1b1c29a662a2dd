// Stand-in host: the popups and popup menus the plug-ins open. The last one opened is kept, so that the project
// session prints its items and `choose <item>` picks one, with or without a display.
package com.intellij.idea

import java.io.PrintStream

object HostPopups {
  class Item(val text: String, val enabled: Boolean, val choose: () -> Unit)

  class Popup(val title: String?, val items: List<Item>)

  @Volatile
  var last: Popup? = null

  fun open(popup: Popup) {
    last = popup
  }

  /** Prints the popup left open by the last command, if any. */
  fun report(out: PrintStream) {
    val popup = last ?: return
    out.println("popup '${popup.title ?: ""}':")
    popup.items.forEach { out.println("  ${it.text}${if (it.enabled) "" else " (disabled)"}") }
  }
}
