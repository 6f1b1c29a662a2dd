// Stand-in for the C/C++ language core's IDE side of the clangd server that indexes in the background.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

class ClangIndexerIdeFacadeImpl(override val moduleExecutionRoot: String) : ClangIdeFacade {
  override fun getServerArguments(): List<String> = listOf("--background-index", "--log=error")
}
