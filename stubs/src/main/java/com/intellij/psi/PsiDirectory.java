// Stand-in for the host's program structure element of a folder.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDirectory extends UserDataHolderBase implements PsiFileSystemItem {
  private final Project project;
  private final VirtualFile directory;

  public PsiDirectory(@NotNull Project project, @NotNull VirtualFile directory) {
    this.project = project;
    this.directory = directory;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() { return directory; }

  @Override
  public @NotNull String getName() { return directory.getName(); }

  @Override
  public @NotNull Project getProject() { return project; }

  @Override
  public @NotNull Language getLanguage() { return Language.ANY; }

  @Override
  public PsiFile getContainingFile() { return null; }

  @Override
  public @Nullable PsiElement getParent() {
    VirtualFile parent = directory.getParent();
    return parent == null ? null : PsiManager.getInstance(project).findDirectory(parent);
  }

  /**
   * Always empty in this stub, while IntelliJ's directory elements return their files and
   * subdirectories.
   */
  @Override
  public PsiElement @NotNull [] getChildren() { return EMPTY_ARRAY; }

  @Override
  public @NotNull TextRange getTextRange() { return TextRange.EMPTY_RANGE; }

  @Override
  public @Nullable String getText() { return null; }

  @Override
  public String toString() { return "PsiDirectory:" + directory.getPath(); }
}
