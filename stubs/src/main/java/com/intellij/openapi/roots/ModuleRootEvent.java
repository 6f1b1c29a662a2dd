// Stand-in for the host's event of a project root change.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class ModuleRootEvent {
  private final Project project;

  public ModuleRootEvent(@NotNull Project project) { this.project = project; }

  public @NotNull Project getProject() { return project; }
}
