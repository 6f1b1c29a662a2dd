// Stand-in for the platform's read actions: a non-blocking one computes on an executor, under the read lock, and
// hands its result to the UI thread unless it expired.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;

public final class ReadAction {
  private ReadAction() {}

  public static <T> @NotNull NonBlockingReadAction<T> nonBlocking(@NotNull Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task, () -> false, null);
  }
}
