// Stand-in for the host's drawing helpers used with rd UIs.
package com.intellij.openapi.rd

import java.awt.Color
import java.awt.Graphics2D
import java.awt.geom.Rectangle2D

/** Fills [rect] with [color], keeping the graphics' colour. */
fun Graphics2D.fill2DRect(rect: Rectangle2D, color: Color?) {
  val old = this.color
  this.color = color
  fill(rect)
  this.color = old
}
