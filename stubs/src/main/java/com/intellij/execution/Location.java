// Stand-in for the host's locations of run configurations: a program structure element in a project.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Location<E extends PsiElement> {
  public abstract @NotNull E getPsiElement();

  public abstract @NotNull Project getProject();

  public @Nullable VirtualFile getVirtualFile() {
    var file = getPsiElement().getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }
}
