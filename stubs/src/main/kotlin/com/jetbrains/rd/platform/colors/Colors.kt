// Stand-in for the platform's conversion of protocol colours to AWT colours.
package com.jetbrains.rd.platform.colors

import com.jetbrains.rd.ide.model.RdColor
import java.awt.Color

fun RdColor.toColor(): Color = Color(argb, true)
