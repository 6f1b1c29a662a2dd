// Stand-in for the host's maker of run configurations of a type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationType type;

  protected ConfigurationFactory(@NotNull ConfigurationType type) { this.type = type; }

  public @NotNull ConfigurationType getType() { return type; }

  public @NotNull String getId() { return type.getId(); }

  public abstract @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project);
}
