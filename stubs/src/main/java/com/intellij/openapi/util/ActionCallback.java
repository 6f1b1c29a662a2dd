// Stand-in for the host's callback of an operation that may finish later.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback().setDone();
  private final List<Runnable> onDone = new ArrayList<>();
  private boolean done;

  public synchronized @NotNull ActionCallback setDone() {
    done = true;
    onDone.forEach(Runnable::run);
    onDone.clear();
    return this;
  }

  public synchronized boolean isDone() { return done; }

  public synchronized @NotNull ActionCallback doWhenDone(@NotNull Runnable runnable) {
    if (done) runnable.run();
    else onDone.add(runnable);
    return this;
  }
}
