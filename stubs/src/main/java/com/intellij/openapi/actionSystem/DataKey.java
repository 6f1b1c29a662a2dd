// Stand-in for the host's typed keys of a data context.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public final class DataKey<T> {
  private static final ConcurrentHashMap<String, DataKey<?>> keys = new ConcurrentHashMap<>();
  private final String name;

  private DataKey(@NotNull String name) { this.name = name; }

  @SuppressWarnings("unchecked")
  public static <T> @NotNull DataKey<T> create(@NotNull String name) { return (DataKey<T>)keys.computeIfAbsent(name, DataKey::new); }

  public @NotNull String getName() { return name; }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataContext context) { return (T)context.getData(name); }

  public boolean is(@NotNull String dataId) { return name.equals(dataId); }

  @Override
  public String toString() { return name; }
}
