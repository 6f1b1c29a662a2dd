// Stand-in for the toolchain registry's CMake tool: reads the version of a toolchain's CMake and checks it.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.jetbrains.cidr.toolchains.ToolVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CMakeExecutableTool {
  public static final String MIN_VERSION = "3.10";

  private CMakeExecutableTool() {}

  /** What `cmake --version` prints; an ExecutionException when CMake cannot run, null when it fails. */
  public static @Nullable ToolVersion readCMakeVersion(@NotNull CPPToolchains.Toolchain toolchain) throws ExecutionException {
    return ToolVersion.read(new GeneralCommandLine(toolchain.getCMakePath(), "--version"), "cmake version");
  }

  public static @Nullable String checkVersion(@NotNull ToolVersion version) {
    return version.getVersion() != null && version.compareTo(MIN_VERSION) < 0 ? "CMake " + MIN_VERSION + " or newer is needed" : null;
  }
}
