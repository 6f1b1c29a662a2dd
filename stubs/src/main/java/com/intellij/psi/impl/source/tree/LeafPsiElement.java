// Stand-in for the host's tokens of a file's program structure.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LeafPsiElement extends LeafElement implements PsiElement {
  private final PsiFile file;
  private final UserDataHolderBase userData = new UserDataHolderBase();

  public LeafPsiElement(@NotNull String elementType, @NotNull String text, int startOffset, @NotNull PsiFile file) {
    super(elementType, text, startOffset);
    this.file = file;
  }

  @Override
  public @NotNull Project getProject() { return file.getProject(); }

  @Override
  public @NotNull Language getLanguage() { return file.getLanguage(); }

  @Override
  public @NotNull PsiFile getContainingFile() { return file; }

  /**
   * Always the file in this stub, whereas in IntelliJ a leaf's parent is the tree node holding it,
   * which is the file only for top-level leaves.
   */
  @Override
  public @NotNull PsiElement getParent() { return file; }

  @Override
  public PsiElement @NotNull [] getChildren() { return EMPTY_ARRAY; }

  @Override
  public @NotNull TextRange getTextRange() { return new TextRange(getStartOffset(), getStartOffset() + getTextLength()); }

  @Override
  public <T> @Nullable T getUserData(@NotNull Key<T> key) { return userData.getUserData(key); }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) { userData.putUserData(key, value); }

  @Override
  public String toString() { return getElementType() + "('" + getText().replace("\n", "\\n") + "')"; }
}
