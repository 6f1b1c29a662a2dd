package com.jetbrains.rd.platform.codeWithMe.ui

object WireStatsPresentationUtil {
  /** One line per wire: its name and the bytes it sent and received. */
  fun getWireStatsPresentableText(wires: List<WireStats>): String =
    if (wires.isEmpty()) "no wires"
    else wires.joinToString("\n") { "${it.name}: sent ${format(it.bytesSent.get())}, received ${format(it.bytesReceived.get())}" }

  private fun format(bytes: Long): String = when {
    bytes >= 1024 * 1024 -> "%.1f MB".format(bytes / (1024.0 * 1024.0))
    bytes >= 1024 -> "%.1f KB".format(bytes / 1024.0)
    else -> "$bytes B"
  }
}
