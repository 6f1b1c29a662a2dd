// Stand-in for the host's usage of an element that a refactoring found.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(@NotNull PsiElement element) { myElement = element; }

  public @NotNull PsiElement getElement() { return myElement; }
}
