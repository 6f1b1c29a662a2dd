// Stand-in for the host's element helpers.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class PsiUtilCore {
  private PsiUtilCore() {}

  public static @NotNull Language findLanguageFromElement(@NotNull PsiElement element) { return element.getLanguage(); }
}
