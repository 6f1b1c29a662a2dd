// Stand-in for the C/C++ execution core's access to the build targets a run configuration can pick.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Objects;

public abstract class CidrBuildConfigurationHelper<BC extends CidrBuildConfiguration, TARGET extends CidrBuildTarget<BC>> {
  public abstract @NotNull List<TARGET> getTargets();

  public @Nullable TARGET findTarget(@Nullable BuildTargetData data) {
    if (data == null) return null;
    for (TARGET target : getTargets()) {
      if (target.getName().equals(data.targetName()) && (data.projectName() == null || Objects.equals(data.projectName(), target.getProjectName()))) {
        return target;
      }
    }
    return null;
  }

  /** Whether the targets come from more than one project (then targets are shown with their project). */
  public boolean hasTargetsInSeveralProjects() { return getTargets().stream().map(CidrBuildTarget::getProjectName).distinct().count() > 1; }
}
