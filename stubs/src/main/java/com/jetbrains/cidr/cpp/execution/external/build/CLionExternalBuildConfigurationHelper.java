// Stand-in for the C/C++ core's access to the custom build targets of a project for run configurations.
package com.jetbrains.cidr.cpp.execution.external.build;

import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CLionExternalBuildConfigurationHelper extends CidrBuildConfigurationHelper<CLionExternalBuildConfiguration, CLionExternalBuildTarget> {
  private final Project myProject;

  public CLionExternalBuildConfigurationHelper(@NotNull Project project) { myProject = project; }

  @Override
  public @NotNull List<CLionExternalBuildTarget> getTargets() { return CLionExternalBuildManager.getInstance(myProject).getTargets(); }
}
