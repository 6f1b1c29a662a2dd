// Stand-in for the host's callback of an operation that may finish later: done or rejected once, then its handlers run.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback().setDone();
  private final String name;
  private final List<Runnable> onDone = new ArrayList<>();
  private final List<Runnable> whenProcessed = new ArrayList<>();
  private Boolean done;
  private String error;

  public ActionCallback() { this(null); }

  public ActionCallback(@Nullable String name) { this.name = name; }

  public @NotNull ActionCallback setDone() { return finish(true, null); }

  public @NotNull ActionCallback setRejected() { return finish(false, null); }

  public @NotNull ActionCallback reject(@Nullable String error) { return finish(false, error); }

  private synchronized ActionCallback finish(boolean isDone, @Nullable String error) {
    if (done != null) return this;
    this.error = error;
    done = isDone;
    if (isDone) onDone.forEach(Runnable::run);
    whenProcessed.forEach(Runnable::run);
    onDone.clear();
    whenProcessed.clear();
    return this;
  }

  public synchronized boolean isDone() { return Boolean.TRUE.equals(done); }

  public synchronized boolean isRejected() { return Boolean.FALSE.equals(done); }

  public synchronized boolean isProcessed() { return done != null; }

  public synchronized @Nullable String getError() { return error; }

  public synchronized @NotNull ActionCallback doWhenDone(@NotNull Runnable runnable) {
    if (Boolean.TRUE.equals(done)) runnable.run();
    else if (done == null) onDone.add(runnable);
    return this;
  }

  public synchronized @NotNull ActionCallback doWhenProcessed(@NotNull Runnable runnable) {
    if (done != null) runnable.run();
    else whenProcessed.add(runnable);
    return this;
  }

  @Override
  public String toString() { return "ActionCallback(" + name + ", " + (done == null ? "pending" : done ? "done" : "rejected: " + error) + ")"; }
}
