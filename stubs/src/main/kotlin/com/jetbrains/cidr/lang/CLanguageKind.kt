// Stand-in for the C/C++ language core's C-family language kinds.
package com.jetbrains.cidr.lang

class CLanguageKind private constructor(override val displayName: String, override val isCpp: Boolean) : OCLanguageKind {
  override fun toString() = displayName

  companion object {
    @JvmField val C = CLanguageKind("C", false)
    @JvmField val CPP = CLanguageKind("C++", true)
    @JvmField val OBJ_C = CLanguageKind("Objective-C", false)
    @JvmField val OBJ_CPP = CLanguageKind("Objective-C++", true)
  }
}
