package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

/** A whole-number setting shown with the unit word [suffix]. */
class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String)
  : ConnectionConfigProperty<String>(name, defaultValue.toString()) {
  override val entry: String get() = value.value
}
