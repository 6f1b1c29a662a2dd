// Stand-in for the rd platform's conversion of an icon to its protocol model: the icon painted into pixels.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.JLabel

fun Icon.toModel(): IconModel {
  val width = iconWidth.coerceAtLeast(1)
  val height = iconHeight.coerceAtLeast(1)
  val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
  val graphics = image.createGraphics()
  try {
    paintIcon(JLabel(), graphics, 0, 0)
  }
  finally {
    graphics.dispose()
  }
  return IconModel(width, height, image.getRGB(0, 0, width, height, null, 0, width))
}
