// Stand-in for the C/C++ debugger core's configuration of a debugger driver (which debugger, how it is started).
package com.jetbrains.cidr.execution.debugger.backend;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DebuggerDriverConfiguration {
  public abstract @NotNull String getDriverName();

  /** The debugger process to start; a driver this host cannot start says so. */
  public @NotNull com.intellij.execution.configurations.GeneralCommandLine createCommandLine() throws com.intellij.execution.ExecutionException {
    throw new com.intellij.execution.ExecutionException(getDriverName() + " cannot be started by this host");
  }

  /** [path] as the debugger's environment sees it, or null when it cannot see it. */
  public @Nullable String convertToEnvPath(@Nullable String path) { return path; }
}
