// Stand-in for the host's cached values: computed on demand, kept until one of their dependencies changes.
package com.intellij.psi.util;

import org.jetbrains.annotations.Nullable;

public interface CachedValue<T> {
  @Nullable T getValue();

  boolean hasUpToDateValue();
}
