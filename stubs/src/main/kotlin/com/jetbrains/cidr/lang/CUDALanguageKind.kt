// Stand-in for the C/C++ language core's CUDA language kind.
package com.jetbrains.cidr.lang

enum class CUDALanguageKind(override val displayName: String) : OCLanguageKind {
  CUDA("CUDA");

  override val isCpp: Boolean get() = true

  override fun toString() = displayName
}
