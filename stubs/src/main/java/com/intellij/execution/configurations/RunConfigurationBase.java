// Stand-in for the host's base of run configurations.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public abstract class RunConfigurationBase<T> extends UserDataHolderBase implements RunConfiguration {
  private final Project project;
  private final ConfigurationFactory factory;
  private String name;

  protected RunConfigurationBase(@NotNull Project project, @NotNull ConfigurationFactory factory, @NotNull String name) {
    this.project = project;
    this.factory = factory;
    this.name = name;
  }

  @Override public @NotNull Project getProject() { return project; }

  @Override public @NotNull ConfigurationFactory getFactory() { return factory; }

  @Override public @NotNull String getName() { return name; }

  @Override public void setName(@NotNull String name) { this.name = name; }

  @Override public String toString() { return getType().getDisplayName() + ": " + name; }
}
