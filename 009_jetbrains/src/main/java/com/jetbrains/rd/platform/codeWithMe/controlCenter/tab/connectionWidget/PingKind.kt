package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

/** The pings the widget shows: straight over the wire, or through the UI thread of the other side. */
enum class PingKind(val description: String) {
  DIRECT("Direct"),
  UI("UI"),
}
