// Stand-in for the C/C++ debugger core's visualizer settings of a project.
package com.jetbrains.cidr.execution.debugger.formatters.natvis;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class NatvisSettings {
  /** Whether the visualizers of the Visual Studio installation of the toolchain are used. */
  public boolean searchInVS = true;

  public static @NotNull NatvisSettings getInstance(@NotNull Project project) { return project.getService(NatvisSettings.class); }
}
