// Stand-in for the C/C++ language core's obfuscator of the clangd messages it logs (paths and names can be private).
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

interface Obfuscator {
  fun obfuscate(text: String): String
}
