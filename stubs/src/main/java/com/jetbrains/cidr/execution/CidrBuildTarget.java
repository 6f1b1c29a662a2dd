// Stand-in for the C/C++ execution core's build target, with its build configurations.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CidrBuildTarget<BC extends CidrBuildConfiguration> {
  @NotNull String getName();

  @NotNull String getProjectName();

  @NotNull List<BC> getBuildConfigurations();

  boolean isExecutable();
}
