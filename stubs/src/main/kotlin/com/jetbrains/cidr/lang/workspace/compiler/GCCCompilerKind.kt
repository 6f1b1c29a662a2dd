// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object GCCCompilerKind : OCCompilerKind {
  override val displayName = "GCC"
  override fun toString() = displayName
}
