// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object AppleClangCompilerKind : OCCompilerKind {
  override val displayName = "AppleClang"
  override fun toString() = displayName
}
