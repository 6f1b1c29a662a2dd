// Stand-in for the C/C++ execution core's build configuration (Debug, Release, ...) of a target.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;

public interface CidrBuildConfiguration {
  @NotNull String getName();
}
