// Stand-in for the C/C++ language core's IDE side of a clangd server: where it runs and the arguments it gets.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

interface ClangIdeFacade {
  val moduleExecutionRoot: String
  fun getServerArguments(): List<String>
}
