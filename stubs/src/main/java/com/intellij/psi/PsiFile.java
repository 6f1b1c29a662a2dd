// Stand-in for the host's program structure of a file.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiFileSystemItem {
  @Override
  @NotNull VirtualFile getVirtualFile();

  @NotNull FileViewProvider getViewProvider();

  @NotNull FileType getFileType();
}
