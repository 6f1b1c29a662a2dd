// Stand-in for the host's disposer: a tree of disposables, children disposed before their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> parents = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new WeakHashMap<>());

  private Disposer() {}

  public static @NotNull Disposable newDisposable() { return newDisposable(""); }

  public static @NotNull Disposable newDisposable(@NotNull String debugName) {
    return new Disposable() {
      @Override public void dispose() {}
      @Override public String toString() { return "Disposable(" + debugName + ")"; }
    };
  }

  public static @NotNull Disposable newDisposable(@NotNull Disposable parent) {
    Disposable child = newDisposable();
    register(parent, child);
    return child;
  }

  public static @NotNull Disposable newDisposable(@NotNull Disposable parent, @NotNull String debugName) {
    Disposable child = newDisposable(debugName);
    register(parent, child);
    return child;
  }

  public static void register(@NotNull Disposable parent, @NotNull Disposable child) {
    synchronized (Disposer.class) {
      if (!disposed.contains(parent)) {
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
        parents.put(child, parent);
        return;
      }
    }
    // When the parent is already disposed, this stub disposes the child and returns, unlike the
    // platform, which throws IncorrectOperationException.
    dispose(child);
  }

  public static boolean tryRegister(@NotNull Disposable parent, @NotNull Disposable child) {
    if (isDisposed(parent)) return false;
    register(parent, child);
    return true;
  }

  public static boolean isDisposed(@NotNull Disposable disposable) {
    synchronized (Disposer.class) {
      return disposed.contains(disposable);
    }
  }

  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> own;
    synchronized (Disposer.class) {
      if (!disposed.add(disposable)) return;
      own = new ArrayList<>(children.getOrDefault(disposable, List.of()));
      children.remove(disposable);
      Disposable parent = parents.remove(disposable);
      if (parent != null && children.containsKey(parent)) children.get(parent).remove(disposable);
    }
    Collections.reverse(own);
    for (Disposable child : own) dispose(child);
    disposable.dispose();
  }
}
