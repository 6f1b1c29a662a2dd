// Stand-in for the C/C++ UI's status icons of the toolchain settings: blank placeholders of the usual size.
package com.jetbrains.cidr.cpp.ui

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

private class BlankIcon(private val name: String, private val size: Int) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = size
  override fun getIconHeight() = size
  override fun toString() = name
}

@JvmField val NO_ICON: Icon = BlankIcon("none", 0)
@JvmField val OK_ICON: Icon = BlankIcon("ok", 16)
@JvmField val WARNING_ICON: Icon = BlankIcon("warning", 16)
@JvmField val ERROR_ICON: Icon = BlankIcon("error", 16)
@JvmField val PROGRESS_ICON: Icon = BlankIcon("progress", 16)
