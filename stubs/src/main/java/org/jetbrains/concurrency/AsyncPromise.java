// Stand-in for the host's settable promise.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.Nullable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> future = new CompletableFuture<>();

  public void setResult(@Nullable T result) { future.complete(result); }

  public boolean setError(String error) { return future.completeExceptionally(new RuntimeException(error)); }

  @Override
  public State getState() {
    if (!future.isDone()) return State.PENDING;
    return future.isCompletedExceptionally() ? State.REJECTED : State.SUCCEEDED;
  }

  @Override
  public @Nullable T blockingGet(int timeout, TimeUnit timeUnit) throws Exception {
    try {
      return future.get(timeout, timeUnit);
    }
    catch (TimeoutException e) {
      return null;
    }
    catch (ExecutionException e) {
      throw (Exception)e.getCause();
    }
  }
}
