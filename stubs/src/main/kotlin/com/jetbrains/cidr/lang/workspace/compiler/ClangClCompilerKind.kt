// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object ClangClCompilerKind : OCCompilerKind {
  override val displayName = "clang-cl"
  override fun toString() = displayName
}
