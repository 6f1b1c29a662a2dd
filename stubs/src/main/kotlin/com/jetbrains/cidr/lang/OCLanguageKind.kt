// Stand-in for the C/C++ language core's language kinds.
package com.jetbrains.cidr.lang

interface OCLanguageKind {
  val displayName: String
  val isCpp: Boolean
}
