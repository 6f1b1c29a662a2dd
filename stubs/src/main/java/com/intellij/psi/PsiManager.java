// Stand-in for the host's program structure manager: one structure per file of the project, built from its text.
package com.intellij.psi;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.rider.cpp.fileType.CppFileType;
import com.jetbrains.rider.cpp.fileType.psi.CppFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

  public PsiManager(@NotNull Project project) { this.project = project; }

  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(PsiManager.class);
  }

  public @NotNull Project getProject() { return project; }

  /** The structure of a file, rebuilt when the file changed on disk since it was last built. */
  public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid()) return null;
    PsiFile known = files.get(file);
    if (known instanceof PsiFileImpl impl && impl.isUpToDate()) return known;
    PsiFile created = file.getFileType() instanceof CppFileType ? new CppFile(project, file) : new PsiFileImpl(project, file);
    files.put(file, created);
    return created;
  }

  public @Nullable PsiDirectory findDirectory(@NotNull VirtualFile file) {
    return file.isDirectory() ? new PsiDirectory(project, file) : null;
  }
}
