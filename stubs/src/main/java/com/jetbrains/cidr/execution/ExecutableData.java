// Stand-in for the C/C++ execution core's choice of the executable a run configuration starts: a path.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;

public record ExecutableData(@NotNull String path) {
}
