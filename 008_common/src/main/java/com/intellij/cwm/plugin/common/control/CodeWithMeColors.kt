/*
 * Gives each user a colour from a fixed eight-colour palette, chosen by their colour bucket, plus
 * one white foreground for text drawn on it.
 */
package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

/** The colours users are drawn in, by colour bucket. */
object CodeWithMeColors {
  val userColors: List<Color> = listOf(
    Color(0x3574F0), Color(0xE55765), Color(0x5FB865), Color(0xE08855),
    Color(0x955AE0), Color(0x2FC2C2), Color(0xD6AE58), Color(0xC94F9F),
  )

  /**
   * floorMod keeps negative buckets in range: bucket 9 gives index 1, and bucket -1 gives index 7.
   */
  fun getUserColor(bucket: Int): Color = userColors[Math.floorMod(bucket, userColors.size)]

  val paneForeground: Color = Color.WHITE
}

fun RdUserModel.getBackgroundColor(): Color = CodeWithMeColors.getUserColor(colorBucket)
