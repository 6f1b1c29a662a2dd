// Stand-in for the host's queued updates: updates with equal identities merge in a MergingUpdateQueue.
package com.intellij.util.ui.update;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * Equality and hashing look only at the identity, never the runnable.
 */
public abstract class Update implements Runnable {
  private final Object identity;

  protected Update(@NotNull Object identity) { this.identity = identity; }

  public static @NotNull Update create(@NotNull Object identity, @NotNull Runnable runnable) {
    return new Update(identity) {
      @Override
      public void run() { runnable.run(); }
    };
  }

  public @NotNull Object getIdentity() { return identity; }

  @Override
  public boolean equals(Object o) { return o instanceof Update other && Objects.equals(other.identity, identity); }

  @Override
  public int hashCode() { return identity.hashCode(); }

  @Override
  public String toString() { return "Update(" + identity + ")"; }
}
