package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

/** The colours users are drawn in, by colour bucket. */
object CodeWithMeColors {
  val userColors: List<Color> = listOf(
    Color(0x3574F0), Color(0xE55765), Color(0x5FB865), Color(0xE08855),
    Color(0x955AE0), Color(0x2FC2C2), Color(0xD6AE58), Color(0xC94F9F),
  )

  fun getUserColor(bucket: Int): Color = userColors[Math.floorMod(bucket, userColors.size)]

  /** The bucket a new user gets: the one its name hashes to, else the next one no user holds yet. */
  fun calculateColorBucketForUser(userName: String, occupiedBuckets: List<Int>): Int {
    val first = Math.floorMod(userName.hashCode(), userColors.size)
    return (0 until userColors.size).map { (first + it) % userColors.size }.firstOrNull { it !in occupiedBuckets } ?: first
  }

  val paneForeground: Color = Color.WHITE
}

fun RdUserModel.getBackgroundColor(): Color = CodeWithMeColors.getUserColor(colorBucket)
