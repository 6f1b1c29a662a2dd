// Stand-in for the C/C++ debugger core's debug process attached to a running local process.
package com.jetbrains.cidr.execution.debugger;

import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.execution.RunParameters;
import org.jetbrains.annotations.NotNull;

public class CidrLocalAttachedDebugProcess extends CidrDebugProcess {
  private final int myPid;

  public CidrLocalAttachedDebugProcess(@NotNull Project project, @NotNull RunParameters parameters, int pid) {
    super(project, parameters);
    myPid = pid;
  }

  public int getPid() { return myPid; }
}
