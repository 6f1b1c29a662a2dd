// Stand-in for the host's link between documents and their parsed files: a document's file, then that file's program
// structure.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
  private final Project project;

  public PsiDocumentManager(@NotNull Project project) { this.project = project; }

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) { return project.getService(PsiDocumentManager.class); }

  public @Nullable PsiFile getPsiFile(@NotNull Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }
}
