// Stand-in host: the popups, popup menus and dialogs the plug-ins open. The last one opened is kept, so that the project
// session prints it and `choose <item>` picks an item of a popup, with or without a display. A dialog that asks is
// answered by dialogAnswer (OK unless a test sets it otherwise).
package com.intellij.idea

import java.io.PrintStream

object HostPopups {
  class Item(val text: String, val enabled: Boolean, val choose: () -> Unit)

  class Popup(val title: String?, val items: List<Item>)

  @Volatile
  var last: Popup? = null

  @Volatile
  var lastDialog: com.intellij.openapi.ui.DialogWrapper? = null

  @Volatile
  var dialogAnswer: Boolean = true

  fun openDialog(dialog: com.intellij.openapi.ui.DialogWrapper) {
    lastDialog = dialog
  }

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
