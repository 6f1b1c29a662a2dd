// Stand-in for the C/C++ language core's C-family language kinds.
package com.jetbrains.cidr.lang

enum class CLanguageKind(override val displayName: String, override val isCpp: Boolean) : OCLanguageKind {
  C("C", false), CPP("C++", true), OBJ_C("Objective-C", false), OBJ_CPP("Objective-C++", true);

  override fun toString() = displayName
}
