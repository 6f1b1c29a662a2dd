// Stand-in for the host's run configuration: a named, stored way of running something in a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public interface RunConfiguration extends RunProfile {
  @NotNull Project getProject();

  @NotNull ConfigurationFactory getFactory();

  default @NotNull ConfigurationType getType() { return getFactory().getType(); }

  void setName(@NotNull String name);

  default void readExternal(@NotNull Element element) {}

  default void writeExternal(@NotNull Element element) {}
}
