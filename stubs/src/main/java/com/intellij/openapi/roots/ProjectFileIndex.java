// Stand-in for the host's index of a project's files: content is what lies under a content root; the stand-in
// project has no libraries.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.function.Supplier;

public class ProjectFileIndex {
  private final Supplier<List<VirtualFile>> contentRoots;

  ProjectFileIndex(@NotNull Supplier<List<VirtualFile>> contentRoots) { this.contentRoots = contentRoots; }

  public boolean isInContent(@NotNull VirtualFile file) {
    return contentRoots.get().stream().anyMatch(root -> VfsUtilCore.isAncestor(root, file, false));
  }

  public boolean isInSource(@NotNull VirtualFile file) { return isInContent(file); }

  public boolean isInLibrary(@NotNull VirtualFile file) { return false; }

  public boolean isInProject(@NotNull VirtualFile file) { return isInContent(file) || isInLibrary(file); }
}
