// Stand-in for the host's location of a program structure element.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E element;

  public PsiLocation(@NotNull E element) { this.element = element; }

  public static <T extends PsiElement> @Nullable Location<T> fromPsiElement(@Nullable T element) {
    return element == null ? null : new PsiLocation<>(element);
  }

  @Override
  public @NotNull E getPsiElement() { return element; }

  @Override
  public @NotNull Project getProject() { return element.getProject(); }

  @Override
  public String toString() { return "PsiLocation(" + element + ")"; }
}
