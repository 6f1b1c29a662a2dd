// Stand-in for the host's process helpers.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public final class OSProcessUtil {
  private OSProcessUtil() {}

  /** Kills the process of [pid]; false when there is none. */
  public static boolean killProcess(int pid) {
    return ProcessHandle.of(pid).map(ProcessHandle::destroyForcibly).orElse(false);
  }

  /** Kills the process and everything it started. */
  public static boolean killProcessTree(@NotNull Process process) {
    process.descendants().forEach(ProcessHandle::destroyForcibly);
    process.destroyForcibly();
    return true;
  }
}
