// Stand-in for the C/C++ debugger core's LLDB driver configuration. The host bundles no LLDB: the stand-in's LLDB is the
// one on this machine's PATH (or the cidr.lldb property), and its version is read from it.
package com.jetbrains.cidr.execution.debugger.backend.lldb;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriverConfiguration;
import com.jetbrains.cidr.toolchains.ToolVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LLDBDriverConfiguration extends DebuggerDriverConfiguration {
  @Override
  public @NotNull String getDriverName() { return "LLDB"; }

  public @NotNull String getLLDBExecutable() { return System.getProperty("cidr.lldb", "lldb"); }

  /** The version `lldb --version` prints, or null when LLDB cannot run. */
  public @Nullable ToolVersion readToolVersion() {
    try {
      return ToolVersion.read(new GeneralCommandLine(getLLDBExecutable(), "--version"), "lldb");
    }
    catch (ExecutionException e) {
      return null;
    }
  }
}
