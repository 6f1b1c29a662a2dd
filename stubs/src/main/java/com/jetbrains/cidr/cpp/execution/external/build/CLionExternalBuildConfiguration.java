// Stand-in for the C/C++ core's custom (external) build configuration: a name and the build and clean tools it runs.
package com.jetbrains.cidr.cpp.execution.external.build;

import com.jetbrains.cidr.execution.CidrBuildConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record CLionExternalBuildConfiguration(@NotNull String name, @Nullable String buildTool, @Nullable String cleanTool)
  implements CidrBuildConfiguration {
  @Override
  public @NotNull String getName() { return name; }
}
