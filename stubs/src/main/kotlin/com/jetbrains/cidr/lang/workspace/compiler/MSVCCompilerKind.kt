// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

object MSVCCompilerKind : OCCompilerKind {
  override val displayName = "MSVC"
  override fun toString() = displayName
}
