// Stand-in for the C/C++ debugger core's LLDB driver configuration of a toolchain.
package com.jetbrains.cidr.cpp.execution.debugger.backend;

import com.jetbrains.cidr.cpp.toolchains.CPPToolchains;
import com.jetbrains.cidr.execution.debugger.backend.lldb.LLDBDriverConfiguration;
import org.jetbrains.annotations.NotNull;

public class CLionLLDBDriverConfiguration extends LLDBDriverConfiguration {
  private final CPPToolchains.Toolchain myToolchain;

  public CLionLLDBDriverConfiguration(@NotNull CPPToolchains.Toolchain toolchain) { myToolchain = toolchain; }

  public @NotNull CPPToolchains.Toolchain getToolchain() { return myToolchain; }
}
