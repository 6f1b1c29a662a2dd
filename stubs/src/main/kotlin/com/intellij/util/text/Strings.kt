// Stand-in for the host's Kotlin string helpers.
package com.intellij.util.text

/** Null for a null or empty string. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || (nullizeSpaces && isBlank())) null else this
