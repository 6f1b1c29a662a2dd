// Stand-in for the host's run configuration: a named way to run something in a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface RunConfiguration {
  @NotNull String getName();

  @NotNull Project getProject();
}
