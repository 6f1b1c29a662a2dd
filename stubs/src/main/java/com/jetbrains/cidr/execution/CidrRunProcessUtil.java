// Stand-in for the C/C++ execution core's helper that runs a started process to its end and captures its output.
package com.jetbrains.cidr.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CidrRunProcessUtil {
  private CidrRunProcessUtil() {}

  /** Runs the process (a timeout of 0 waits for its end); a cancelled indicator destroys it. */
  public static @NotNull ProcessOutput runProcess(@NotNull ProcessHandler handler, @Nullable ProgressIndicator indicator, int timeoutMillis)
    throws ExecutionException {
    if (indicator != null && indicator.isCanceled()) {
      handler.destroyProcess();
      throw new ExecutionException("Cancelled");
    }
    CapturingProcessRunner runner = new CapturingProcessRunner(handler);
    return timeoutMillis > 0 ? runner.runProcess(timeoutMillis) : runner.runProcess();
  }
}
