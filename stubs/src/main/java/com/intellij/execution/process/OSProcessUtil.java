// Stand-in for the host's process helpers.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public final class OSProcessUtil {
  private OSProcessUtil() {}

  /** Kills the process and everything it started. */
  public static boolean killProcessTree(@NotNull Process process) {
    process.descendants().forEach(ProcessHandle::destroyForcibly);
    process.destroyForcibly();
    return true;
  }
}
