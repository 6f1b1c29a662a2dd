// Stand-in for the C/C++ language core's pass that shows clangd's diagnostics: a dropped diagnostic is recorded on
// its file as suppressed.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import java.util.concurrent.CopyOnWriteArrayList

object ClangErrorsAnnotatorPass {
  private val SUPPRESSED = Key.create<MutableList<ClangDiagnostic>>("clangd.suppressed.diagnostics")

  @JvmStatic
  fun reportSuppressed(file: PsiFile, diagnostic: ClangDiagnostic) {
    Logger.getInstance(ClangErrorsAnnotatorPass::class.java).debug("Suppressed in ${file.name}: $diagnostic")
    synchronized(file) {
      (file.getUserData(SUPPRESSED) ?: CopyOnWriteArrayList<ClangDiagnostic>().also { file.putUserData(SUPPRESSED, it) }).add(diagnostic)
    }
  }

  @JvmStatic
  fun getSuppressed(file: PsiFile): List<ClangDiagnostic> = file.getUserData(SUPPRESSED).orEmpty()
}
