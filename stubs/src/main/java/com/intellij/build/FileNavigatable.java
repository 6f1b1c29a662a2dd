// Stand-in for the host's navigation target in a file of a build's output.
package com.intellij.build;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileNavigatable implements Navigatable {
  private final Project project;
  private final FilePosition position;

  public FileNavigatable(@NotNull Project project, @NotNull FilePosition position) {
    this.project = project;
    this.position = position;
  }

  public @Nullable FilePosition getFileDescriptor() { return position; }

  @Override
  public void navigate(boolean requestFocus) {}
}
