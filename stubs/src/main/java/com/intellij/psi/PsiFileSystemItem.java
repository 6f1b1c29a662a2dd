// Stand-in for the host's program structure elements of files and folders.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItem extends PsiElement {
  @NotNull String getName();

  VirtualFile getVirtualFile();
}
