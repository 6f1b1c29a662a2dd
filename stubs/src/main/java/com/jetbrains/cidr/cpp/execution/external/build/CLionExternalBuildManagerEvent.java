// Stand-in for the C/C++ core's change of a custom build target (added, removed, changed).
package com.jetbrains.cidr.cpp.execution.external.build;

import org.jetbrains.annotations.NotNull;

public record CLionExternalBuildManagerEvent(@NotNull Kind kind, @NotNull CLionExternalBuildTarget target) {
  public enum Kind { ADDED, REMOVED, CHANGED }
}
