// Stand-in for the host's access to the progress indicator of the running task (one per thread).
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public class ProgressIndicatorProvider {
  static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();

  public static @Nullable ProgressIndicator getGlobalProgressIndicator() { return CURRENT.get(); }

  public static void checkCanceled() {
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null) indicator.checkCanceled();
  }

  /** Runs [action] with [indicator] as the thread's indicator. */
  public static <T> T withIndicator(@Nullable ProgressIndicator indicator, java.util.function.Supplier<T> action) {
    ProgressIndicator previous = CURRENT.get();
    CURRENT.set(indicator);
    try {
      return action.get();
    }
    finally {
      CURRENT.set(previous);
    }
  }
}
