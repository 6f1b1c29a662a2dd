// Stand-in for the host's project helpers: the folder a project was opened from.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

public final class ProjectUtil {
  private ProjectUtil() {}

  public static @Nullable VirtualFile guessProjectDir(@NotNull Project project) {
    String basePath = project.getBasePath();
    return basePath == null ? null : LocalFileSystem.getInstance().findFileByNioFile(Path.of(basePath));
  }
}
