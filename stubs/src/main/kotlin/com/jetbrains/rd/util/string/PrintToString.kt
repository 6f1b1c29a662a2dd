// Stand-in for the rd framework's printer of values into log text.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = when (this) {
  null -> "<null>"
  is ByteArray -> "byte[$size]"
  else -> toString()
}
