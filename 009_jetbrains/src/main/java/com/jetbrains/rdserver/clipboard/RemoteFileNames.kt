package com.jetbrains.rdserver.clipboard

private val UNSAFE_CHARACTERS = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

/** A part of a file name received from the other side, made safe to use here: no separators or reserved characters. */
fun sanitiseRemoteFileNameSegment(segment: String): String {
  val replaced = segment.replace(UNSAFE_CHARACTERS, "_")
  return if (replaced == "." || replaced == "..") replaced.replace('.', '_') else replaced
}
