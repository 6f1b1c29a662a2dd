/*
 * Bridges the clangd integration for this module by answering fixed capability questions, passing
 * file checks to the language helper utilities, picking a facade class for each language-service
 * kind, and trimming diagnostic lists. Most methods return constants. The only branching logic is
 * in the error-display check, the diagnostic filter and the facade choice. No fields are held, so
 * every call is independent of earlier ones.
 */
package com.jetbrains.cidr.radler.clangd;

import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar;
import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.cidr.lang.OCFileTypeHelpers;
import com.jetbrains.cidr.lang.OCLanguageUtilsBase;
import com.jetbrains.cidr.lang.daemon.OCFileWideHighlighter;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageService;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangdBridgeInterface;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangErrorsAnnotatorPass;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.OurClangTidyInspectionsViaClangdAnnotatorPassFactory;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangIdeFacade;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangIndexerIdeFacadeImpl;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Obfuscator;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Trustworthiness;
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings;
import com.jetbrains.cidr.lang.daemon.clang.tidy.CommonClangTidyUtil;
import com.jetbrains.cidr.lang.inspections.ClazyInspection;
import com.jetbrains.cidr.lang.inspections.OCInspectionBase;
import com.jetbrains.cidr.lang.search.scopes.OCExplicitSourcesSearchScope;
import com.jetbrains.cidr.lang.settings.FileExtensionPair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RadClangdBridgeImpl implements ClangdBridgeInterface {
  @Override
  public boolean isClangdOnlyMode() {
    return false;
  }

  @Override
  public boolean isClangdKindSupported(@NotNull final ClangLanguageService.Kind kind) {
    // The switch expression has no default branch, so adding a new Kind constant forces this
    // mapping to be updated before the code compiles.
    return switch (kind) {
      case Clangd, StatelessIndexer -> true;
      case Indexer -> false;
    };
  }

  @Override
  public void registerAnnotatorPassFactories(@NotNull final TextEditorHighlightingPassRegistrar registrar,
                                             int reparsingPassId,
                                             int clangErrorsPassId) {
    // No reference to the factory is kept; only the registrar and the reparsing pass id are handed
    // to its constructor.
    new OurClangTidyInspectionsViaClangdAnnotatorPassFactory(registrar, reparsingPassId);
  }

  @NotNull
  @Override
  public List<FileExtensionPair> getFileExtensions(@NotNull Project project) {
    List<FileExtensionPair> fileExtensions = CommonClangTidyUtil.getDefaultFileExtensions();
    return fileExtensions;
  }

  @Override
  public boolean isSupported( @NotNull VirtualFile vf) {
    return OCLanguageUtilsBase.isSupported(vf);
  }

  @Override
  public boolean isClangdShowErrors( @NotNull Project project, @Nullable VirtualFile vf) {
    // Errors can only be shown for a missing file or an out-of-project file, and then only if
    // project settings exist and enable them. An in-project file yields false whatever the setting
    // says.
    if (vf == null || OCFileWideHighlighter.getSourceFileKind(project, vf).isOutOfProject()) {
      ClangdSettings clangdSettings = ClangdSettings.getInstance(project);
      boolean showErrors = clangdSettings != null && clangdSettings.isClangdShowErrors();
      return showErrors;
    }
    return false;
  }

  @NotNull
  @Override
  public List<ClangDiagnostic> filterDiagnostics( @NotNull PsiFile file,
                                                  @NotNull Trustworthiness trustworthiness,
                                                  @NotNull List<ClangDiagnostic> diags) {
    // A single file-not-found diagnostic anywhere in the list is enough to trigger filtering. An
    // empty list never triggers it and is returned unchanged.
    boolean hasFileNotFoundErrors = ContainerUtil.exists(diags, diag->isFileNotFoundDiagnostic(diag));
    // Filtering applies only when the compilation command is absent or guessed. With a real
    // command, every diagnostic passes through even if a header is missing.
    if (hasFileNotFoundErrors && (trustworthiness.hasNoCompilationCommand() || trustworthiness.isCompilationCommandGuessed())) {
      // All ERROR-severity entries are dropped and each is reported as suppressed; other
      // severities stay. For example, [error pp_file_not_found, error X, warning Y] with a guessed
      // command returns [warning Y] and reports two suppressions.
      List<ClangDiagnostic> clangDiagnostics = ContainerUtil.filter(diags, diag->{
        if (diag.getSeverity() == HighlightSeverity.ERROR) {
          ClangErrorsAnnotatorPass.reportSuppressed(file, diag);
          return false;
        }
        return true;
      });
      return clangDiagnostics;
    }
    return diags;
  }

  @Override
  public boolean isSourceFile(@NotNull VirtualFile vf) {
    // Classification uses only the file name, so the file's contents and type detection play no
    // part.
    return OCFileTypeHelpers.isSourceFile(vf.getName());
  }

  @Override
  public boolean isHeaderFile(@NotNull VirtualFile vf) {
    return OCFileTypeHelpers.isHeaderFile(vf.getName());
  }

  @Override
  public boolean getParameterHints(@NotNull Project project) {
    return false;
  }

  @Override
  public void setParameterHints(@NotNull Project project, boolean hints) {
  }

  @Override
  public boolean getParameterInfo() {
    return false;
  }

  @Override
  public boolean getNavigation() {
    return false;
  }

  @Override
  public boolean getClangErrorsAndWarnings() {
    return false;
  }

  @Override
  public boolean getCompletion() {
    return false;
  }

  @Override
  public boolean getMatchPP() {
    return false;
  }

  @NotNull
  @Override
  public Class<? extends OCInspectionBase> getClazyInspection() {
    return ClazyInspection.class;
  }

  @Nullable
  @Override
  public Class<? extends OCInspectionBase> getUnusedIncludesInspection() {
    return null;
  }

  @Override
  public boolean isInProjectSourcesOrLibraries(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);
    ProjectFileIndex index = projectRootManager.getFileIndex();
    // The result comes from the explicit-project-sources check on the project's file index.
    return OCExplicitSourcesSearchScope.isInExplicitProjectSources(index, virtualFile);
  }

  @NotNull
  @Override
  public List<SuppressIntentionAction> createSuppressActions(@NotNull PsiFile file, @NotNull TextRange lineRange, @NotNull String id) {
    return ContainerUtil.emptyList();
  }

  @NotNull
  @Override
  public ClangIdeFacade createClangIdeFacade(@NotNull String moduleExecutionRoot, @NotNull ClangLanguageService.Kind forKind) {
    // Indexer gets the indexer facade even though isClangdKindSupported reports it unsupported.
    // Clangd and StatelessIndexer both get the module's own facade.
    return (forKind == ClangLanguageService.Kind.Indexer) ?
      new ClangIndexerIdeFacadeImpl(moduleExecutionRoot) :
      new RadClangIdeFacadeImpl(moduleExecutionRoot);
  }

  @NotNull
  @Override
  public Obfuscator createObfuscator() {
    return new RadMockObfuscator();
  }

  private static boolean isFileNotFoundDiagnostic(@NotNull ClangDiagnostic diag) {
    // The null check comes first because contentEquals would fail on a null code. The match is
    // exact and case-sensitive.
    return diag.getCode() != null && diag.getCode().contentEquals("pp_file_not_found");
  }

}
