// Stand-in for the host's link between documents and their parsed files.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
  static final Key<PsiFile> PSI_FILE = Key.create("psi.file.of.document");

  private final Project project;

  public PsiDocumentManager(@NotNull Project project) { this.project = project; }

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) { return project.getService(PsiDocumentManager.class); }

  public @Nullable PsiFile getPsiFile(@NotNull Document document) {
    PsiFile file = document.getUserData(PSI_FILE);
    return file != null && file.getProject() == project ? file : null;
  }
}
