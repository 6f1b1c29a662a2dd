// Stand-in for the host's path helpers.
@file:JvmName("PathKt")
package com.intellij.util.io

import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

/** The attributes of the path itself (a link is not followed), or null when it does not exist. */
fun Path.basicAttributesIfExists(): BasicFileAttributes? =
  try {
    Files.readAttributes(this, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
  }
  catch (_: IOException) {
    null
  }
