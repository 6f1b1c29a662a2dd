// Stand-in for the host's settable promise.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> future = new CompletableFuture<>();

  public void setResult(@Nullable T result) { future.complete(result); }

  public boolean setError(String error) { return future.completeExceptionally(new RuntimeException(error)); }

  public boolean setError(@NotNull Throwable error) { return future.completeExceptionally(error); }

  @Override
  public @NotNull Promise<T> onSuccess(@NotNull Consumer<? super T> handler) {
    future.thenAccept(handler);
    return this;
  }

  @Override
  public @NotNull Promise<T> onError(@NotNull Consumer<? super Throwable> handler) {
    future.whenComplete((result, error) -> {
      if (error != null) handler.accept(error instanceof java.util.concurrent.CompletionException && error.getCause() != null ? error.getCause() : error);
    });
    return this;
  }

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
      // Gives null when the time runs out; the platform's promise throws TimeoutException instead.
      return null;
    }
    catch (ExecutionException e) {
      throw e.getCause() instanceof Exception cause ? cause : e;
    }
  }
}
