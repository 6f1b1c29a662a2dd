// Stand-in for the host's project roots: the project folder is its one content root.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ProjectRootManager {
  private final Project project;
  private final ProjectFileIndex fileIndex;

  public ProjectRootManager(@NotNull Project project) {
    this.project = project;
    this.fileIndex = new ProjectFileIndex(() -> List.of(getContentRoots()));
  }

  public static @NotNull ProjectRootManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(ProjectRootManager.class);
  }

  /**
   * Gives the base folder as the only content root, unlike the host, which lists the content roots
   * of the project's modules.
   */
  public VirtualFile @NotNull [] getContentRoots() {
    String basePath = project.getBasePath();
    VirtualFile root = basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
    return root == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{root};
  }

  public @NotNull ProjectFileIndex getFileIndex() { return fileIndex; }
}
