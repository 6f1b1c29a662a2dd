// Stand-in for the C/C++ execution core's reference to a build target by project and target name.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record BuildTargetData(@Nullable String projectName, @NotNull String targetName) {
}
