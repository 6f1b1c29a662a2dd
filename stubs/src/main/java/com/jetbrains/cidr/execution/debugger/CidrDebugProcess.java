// Stand-in for the C/C++ debugger core's debug process: the project and the run parameters it debugs with.
package com.jetbrains.cidr.execution.debugger;

import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.execution.RunParameters;
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisContext;
import org.jetbrains.annotations.NotNull;

public class CidrDebugProcess implements NatvisContext {
  private final Project myProject;
  private final RunParameters myRunParameters;

  public CidrDebugProcess(@NotNull Project project, @NotNull RunParameters parameters) {
    myProject = project;
    myRunParameters = parameters;
  }

  public @NotNull Project getProject() { return myProject; }

  public @NotNull RunParameters getRunParameters() { return myRunParameters; }
}
