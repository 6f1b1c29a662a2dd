// Stand-in for the host's activity counter: toolbars update their actions when it moves.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker {
  private static final ActivityTracker INSTANCE = new ActivityTracker();
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private volatile int count;

  public static @NotNull ActivityTracker getInstance() { return INSTANCE; }

  public int getCount() { return count; }

  public void inc() {
    count++;
    listeners.forEach(Runnable::run);
  }

  public void addListener(@NotNull Runnable listener) { listeners.add(listener); }

  public void removeListener(@NotNull Runnable listener) { listeners.remove(listener); }
}
