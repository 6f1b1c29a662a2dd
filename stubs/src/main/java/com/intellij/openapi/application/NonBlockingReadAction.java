// Stand-in for the platform's non-blocking read action: a computation under the read lock, run on an executor, that is
// dropped when it expired, with an optional step on the UI thread that gets its result.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> task;
  private final BooleanSupplier expired;
  private final Consumer<? super T> onUiThread;

  NonBlockingReadAction(@NotNull Callable<? extends T> task, @NotNull BooleanSupplier expired, Consumer<? super T> onUiThread) {
    this.task = task;
    this.expired = expired;
    this.onUiThread = onUiThread;
  }

  public @NotNull NonBlockingReadAction<T> expireWhen(@NotNull BooleanSupplier expireCondition) {
    return new NonBlockingReadAction<>(task, () -> expired.getAsBoolean() || expireCondition.getAsBoolean(), onUiThread);
  }

  /** The stand-in's documents have no uncommitted state: nothing to wait for. */
  public @NotNull NonBlockingReadAction<T> withDocumentsCommitted(@NotNull Project project) { return this; }

  public @NotNull NonBlockingReadAction<T> finishOnUiThread(@NotNull ModalityState modality, @NotNull Consumer<? super T> uiThreadAction) {
    return new NonBlockingReadAction<>(task, expired, uiThreadAction);
  }

  /** Runs the computation on [backgroundThreadExecutor]; the future completes with its result (null if it expired). */
  public @NotNull CompletableFuture<T> submit(@NotNull Executor backgroundThreadExecutor) {
    CompletableFuture<T> future = new CompletableFuture<>();
    backgroundThreadExecutor.execute(() -> {
      try {
        if (expired.getAsBoolean()) { future.cancel(false); return; }
        T result = ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.ThrowableComputable<T, Exception>)task::call);
        if (onUiThread == null) { future.complete(result); return; }
        SwingUtilities.invokeLater(() -> {
          if (expired.getAsBoolean()) { future.cancel(false); return; }
          onUiThread.accept(result);
          future.complete(result);
        });
      }
      catch (Throwable t) {
        future.completeExceptionally(t);
      }
    });
    return future;
  }
}
