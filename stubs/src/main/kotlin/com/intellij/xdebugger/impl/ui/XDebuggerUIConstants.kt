// Stand-in for the host's debugger text attributes.
package com.intellij.xdebugger.impl.ui

import com.intellij.ui.SimpleTextAttributes
import java.awt.Color

object XDebuggerUIConstants {
  @JvmField val CHANGED_VALUE_ATTRIBUTES = SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, Color(0x0037A6))
  @JvmField val COLLECTING_DATA_HIGHLIGHT_ATTRIBUTES = SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, Color.GRAY)
}
