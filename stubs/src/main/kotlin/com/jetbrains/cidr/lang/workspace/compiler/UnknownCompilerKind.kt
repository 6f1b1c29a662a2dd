// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object UnknownCompilerKind : OCCompilerKind {
  override val displayName = "Unknown"
  override fun toString() = displayName
}
