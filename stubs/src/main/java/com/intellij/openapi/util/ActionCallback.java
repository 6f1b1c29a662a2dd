// Stand-in for the host's callback of an asynchronous action: done or rejected once, then its handlers run.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionCallback {
  private final String name;
  private volatile Boolean done;
  private volatile String error;
  private final List<Runnable> whenProcessed = new CopyOnWriteArrayList<>();

  public ActionCallback() { this(null); }

  public ActionCallback(@Nullable String name) { this.name = name; }

  public @NotNull ActionCallback setDone() { return finish(true, null); }

  public @NotNull ActionCallback setRejected() { return finish(false, null); }

  public @NotNull ActionCallback reject(@Nullable String error) { return finish(false, error); }

  private synchronized ActionCallback finish(boolean isDone, @Nullable String error) {
    if (done != null) return this;
    this.error = error;
    done = isDone;
    whenProcessed.forEach(Runnable::run);
    whenProcessed.clear();
    return this;
  }

  public boolean isDone() { return Boolean.TRUE.equals(done); }

  public boolean isRejected() { return Boolean.FALSE.equals(done); }

  public boolean isProcessed() { return done != null; }

  public @Nullable String getError() { return error; }

  public synchronized @NotNull ActionCallback doWhenProcessed(@NotNull Runnable runnable) {
    if (done != null) runnable.run(); else whenProcessed.add(runnable);
    return this;
  }

  @Override
  public String toString() { return "ActionCallback(" + name + ", " + (done == null ? "pending" : done ? "done" : "rejected: " + error) + ")"; }
}
