// Stand-in for the C/C++ language core's trust in the compile command clangd has for a file.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

class Trustworthiness(private val noCompilationCommand: Boolean, private val compilationCommandGuessed: Boolean) {
  fun hasNoCompilationCommand(): Boolean = noCompilationCommand
  fun isCompilationCommandGuessed(): Boolean = compilationCommandGuessed

  override fun toString() = when {
    noCompilationCommand -> "no compilation command"
    compilationCommandGuessed -> "guessed compilation command"
    else -> "compilation command from the project"
  }
}
