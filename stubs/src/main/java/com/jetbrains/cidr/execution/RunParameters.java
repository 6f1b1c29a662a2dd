// Stand-in for the C/C++ execution core's parameters of a debug run: the debugger driver configuration.
package com.jetbrains.cidr.execution;

import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriverConfiguration;
import org.jetbrains.annotations.NotNull;

public abstract class RunParameters {
  public abstract @NotNull DebuggerDriverConfiguration getDebuggerDriverConfiguration();
}
