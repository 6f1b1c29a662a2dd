// Stand-in for the host's promise: a result that arrives later, or an error.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;

public interface Promise<T> {
  enum State { PENDING, SUCCEEDED, REJECTED }

  State getState();

  /** Waits for the result; null when the time is up; a rejection is thrown. */
  @Nullable T blockingGet(int timeout, TimeUnit timeUnit) throws Exception;
}
