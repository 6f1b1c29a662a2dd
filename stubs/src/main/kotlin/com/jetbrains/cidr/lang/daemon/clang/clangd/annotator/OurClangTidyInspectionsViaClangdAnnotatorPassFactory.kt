// Stand-in for the C/C++ language core's factory of the pass that shows clang-tidy results got through clangd; it
// registers itself to run after the reparsing pass.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar

class OurClangTidyInspectionsViaClangdAnnotatorPassFactory(registrar: TextEditorHighlightingPassRegistrar, reparsingPassId: Int) :
  TextEditorHighlightingPassFactory {
  val passId: Int = registrar.registerTextEditorHighlightingPass(this, intArrayOf(reparsingPassId))
}
