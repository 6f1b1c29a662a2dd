// Stand-in for the host's providers of cached values: a value with the modification trackers it depends on.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface CachedValueProvider<T> {
  @Nullable Result<T> compute();

  final class Result<T> {
    private final T value;
    private final Object[] dependencies;

    public Result(@Nullable T value, Object @NotNull ... dependencies) {
      this.value = value;
      this.dependencies = dependencies;
    }

    public static <T> @NotNull Result<T> create(@Nullable T value, Object @NotNull ... dependencies) { return new Result<>(value, dependencies); }

    public @Nullable T getValue() { return value; }

    public Object @NotNull [] getDependencyItems() { return dependencies; }
  }
}
