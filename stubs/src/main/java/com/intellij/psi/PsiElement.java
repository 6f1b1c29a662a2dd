// Stand-in for the host's element of a parsed source tree: here it knows its project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface PsiElement {
  @NotNull Project getProject();
}
