// Stand-in for the C/C++ core's custom (external) build target: a name in a project, with its build configurations.
package com.jetbrains.cidr.cpp.execution.external.build;

import com.jetbrains.cidr.execution.CidrBuildTarget;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public record CLionExternalBuildTarget(@NotNull String name, @NotNull String projectName, @NotNull List<CLionExternalBuildConfiguration> configurations)
  implements CidrBuildTarget<CLionExternalBuildConfiguration> {
  @Override public @NotNull String getName() { return name; }

  @Override public @NotNull String getProjectName() { return projectName; }

  @Override public @NotNull List<CLionExternalBuildConfiguration> getBuildConfigurations() { return configurations; }

  @Override public boolean isExecutable() { return true; }

  @Override
  public String toString() { return name; }
}
