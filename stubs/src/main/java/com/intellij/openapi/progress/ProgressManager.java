// Stand-in for the host's progress manager: runs a task under an indicator bound to the current thread.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> current = new ThreadLocal<>();

  public static @NotNull ProgressManager getInstance() { return INSTANCE; }

  public static void checkCanceled() {
    ProgressIndicator indicator = INSTANCE.current.get();
    if (indicator != null) indicator.checkCanceled();
  }

  public @Nullable ProgressIndicator getProgressIndicator() { return current.get(); }

  /** Runs the task on this thread with the indicator as the thread's indicator. */
  public void runProcess(@NotNull Runnable process, @Nullable ProgressIndicator indicator) {
    ProgressIndicator previous = current.get();
    current.set(indicator);
    try {
      process.run();
    }
    finally {
      current.set(previous);
    }
  }
}
