// Stand-in for the host's element of a parsed source tree: here it knows its project, language and file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  @NotNull Project getProject();

  default @NotNull Language getLanguage() { return Language.ANY; }

  default @Nullable PsiFile getContainingFile() { return null; }
}
