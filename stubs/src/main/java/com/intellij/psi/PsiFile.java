// Stand-in for the host's parsed file: an element with a name, its text in a document.
package com.intellij.psi;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiElement, UserDataHolder {
  @NotNull String getName();

  @Override
  default @NotNull PsiFile getContainingFile() { return this; }
}
