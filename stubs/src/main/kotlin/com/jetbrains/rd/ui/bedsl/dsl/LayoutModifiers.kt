// Stand-in for the UI DSL's layout modifiers: margins in pixels, a label's font style, size bounds.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin

fun <T : BeControl> T.withMargin(left: Int, top: Int = 0, right: Int = 0, bottom: Int = 0): T =
  withMargin(BeMargin(left, top, right, bottom))

fun <T : BeLabel> T.withCustomTextStyle(style: BeFontStyle): T = apply { fontStyle.set(style) }

fun <T : BeControl> T.withMinSize(size: Int): T = apply { minSize.set(size) }

fun <T : BeControl> T.withMaxSize(size: Int): T = apply { maxSize.set(size) }
