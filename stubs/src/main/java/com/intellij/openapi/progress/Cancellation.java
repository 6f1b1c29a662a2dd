// Stand-in for the host's cancellation helpers: a section that runs to its end even when its caller is cancelled.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.NotNull;

public final class Cancellation {
  private Cancellation() {}

  public static void executeInNonCancelableSection(@NotNull Runnable runnable) { runnable.run(); }
}
