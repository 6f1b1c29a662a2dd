// Stand-in for the C/C++ language core's compiler kinds.
package com.jetbrains.cidr.lang.workspace.compiler

interface OCCompilerKind {
  val displayName: String
}
