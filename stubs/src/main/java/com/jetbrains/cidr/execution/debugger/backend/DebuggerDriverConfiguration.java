// Stand-in for the C/C++ debugger core's configuration of a debugger driver (which debugger, how it is started).
package com.jetbrains.cidr.execution.debugger.backend;

import org.jetbrains.annotations.NotNull;

public abstract class DebuggerDriverConfiguration {
  public abstract @NotNull String getDriverName();
}
