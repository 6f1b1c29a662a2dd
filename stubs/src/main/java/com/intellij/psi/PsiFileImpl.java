// Stand-in for the host's parsed file of a document: its project, name and language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final Project project;
  private final String name;
  private final Language language;

  /** Makes the file of [document]; the document manager finds it from then on. */
  public PsiFileImpl(@NotNull Project project, @NotNull String name, @NotNull Language language, @NotNull Document document) {
    this.project = project;
    this.name = name;
    this.language = language;
    document.putUserData(PsiDocumentManager.PSI_FILE, this);
  }

  @Override
  public @NotNull Project getProject() { return project; }

  @Override
  public @NotNull String getName() { return name; }

  @Override
  public @NotNull Language getLanguage() { return language; }

  @Override
  public String toString() { return "PsiFile(" + name + ")"; }
}
