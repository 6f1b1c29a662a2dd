// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object ClangCompilerKind : OCCompilerKind {
  override val displayName = "Clang"
  override fun toString() = displayName
}
