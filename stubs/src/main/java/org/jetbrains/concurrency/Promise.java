// Stand-in for the host's promise: a result that arrives later, or an error.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface Promise<T> {
  enum State { PENDING, SUCCEEDED, REJECTED }

  State getState();

  /** Waits for the result; null when the time is up; a rejection is thrown. */
  @Nullable T blockingGet(int timeout, TimeUnit timeUnit) throws Exception;

  /** Calls [handler] with the result once there (now, when it is). */
  @NotNull Promise<T> onSuccess(@NotNull Consumer<? super T> handler);

  /** Calls [handler] with the error once rejected (now, when it is). */
  @NotNull Promise<T> onError(@NotNull Consumer<? super Throwable> handler);
}
