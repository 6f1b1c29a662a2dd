// Stand-in for the host's lazily computed value that can be dropped and computed again.
package com.intellij.util.concurrency;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class SynchronizedClearableLazy<T> implements Supplier<T> {
  private final Supplier<? extends T> initializer;
  private boolean computed;
  private T value;

  public SynchronizedClearableLazy(@NotNull Supplier<? extends T> initializer) { this.initializer = initializer; }

  public synchronized T getValue() {
    if (!computed) {
      value = initializer.get();
      computed = true;
    }
    return value;
  }

  @Override
  public T get() { return getValue(); }

  public synchronized void drop() {
    computed = false;
    value = null;
  }
}
