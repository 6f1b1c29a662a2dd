// Stand-in for the C/C++ language core's CUDA language kind.
package com.jetbrains.cidr.lang

class CUDALanguageKind private constructor(override val displayName: String) : OCLanguageKind {
  override val isCpp: Boolean get() = true

  override fun toString() = displayName

  companion object {
    @JvmField val CUDA = CUDALanguageKind("CUDA")
  }
}
