// Stand-in for the host's program structure elements: a file and the tokens it is made of.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @NotNull Project getProject();

  @NotNull Language getLanguage();

  PsiFile getContainingFile();

  @Nullable PsiElement getParent();

  PsiElement @NotNull [] getChildren();

  @NotNull TextRange getTextRange();

  default int getTextOffset() { return getTextRange().getStartOffset(); }

  @Nullable String getText();

  default boolean isValid() { return true; }
}
