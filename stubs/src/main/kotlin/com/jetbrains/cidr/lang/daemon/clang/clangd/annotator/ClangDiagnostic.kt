// Stand-in for the C/C++ language core's diagnostics that clangd reports for a file.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator

import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.util.TextRange

data class ClangDiagnostic(val code: String?, val severity: HighlightSeverity, val message: String, val range: TextRange, val line: Int) {
  override fun toString() = "$severity${code?.let { " [$it]" } ?: ""} line ${line + 1}: $message"
}
