// Stand-in for the C/C++ language core's bridge to clangd that a product registers (`cidr.lang.clangdBridge`): which
// clangd servers run, which files and diagnostics they handle, and the product's settings of clangd features.
package com.jetbrains.cidr.lang.daemon.clang.clangd

import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.codeInspection.SuppressIntentionAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangIdeFacade
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Obfuscator
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Trustworthiness
import com.jetbrains.cidr.lang.inspections.OCInspectionBase
import com.jetbrains.cidr.lang.settings.FileExtensionPair

interface ClangdBridgeInterface {
  fun isClangdOnlyMode(): Boolean
  fun isClangdKindSupported(kind: ClangLanguageService.Kind): Boolean
  fun registerAnnotatorPassFactories(registrar: TextEditorHighlightingPassRegistrar, reparsingPassId: Int, clangErrorsPassId: Int)
  fun getFileExtensions(project: Project): List<FileExtensionPair>
  fun isSupported(vf: VirtualFile): Boolean
  fun isClangdShowErrors(project: Project, vf: VirtualFile?): Boolean
  fun filterDiagnostics(file: PsiFile, trustworthiness: Trustworthiness, diags: List<ClangDiagnostic>): List<ClangDiagnostic>
  fun isSourceFile(vf: VirtualFile): Boolean
  fun isHeaderFile(vf: VirtualFile): Boolean
  fun getParameterHints(project: Project): Boolean
  fun setParameterHints(project: Project, hints: Boolean)
  fun getParameterInfo(): Boolean
  fun getNavigation(): Boolean
  fun getClangErrorsAndWarnings(): Boolean
  fun getCompletion(): Boolean
  fun getMatchPP(): Boolean
  fun getClazyInspection(): Class<out OCInspectionBase>
  fun getUnusedIncludesInspection(): Class<out OCInspectionBase>?
  fun isInProjectSourcesOrLibraries(project: Project, virtualFile: VirtualFile): Boolean
  fun createSuppressActions(file: PsiFile, lineRange: TextRange, id: String): List<SuppressIntentionAction>
  fun createClangIdeFacade(moduleExecutionRoot: String, forKind: ClangLanguageService.Kind): ClangIdeFacade
  fun createObfuscator(): Obfuscator

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ClangdBridgeInterface> = ExtensionPointName.create("cidr.lang.clangdBridge")

    @JvmStatic
    fun getInstance(): ClangdBridgeInterface? = EP_NAME.extensionList.firstOrNull()
  }
}
