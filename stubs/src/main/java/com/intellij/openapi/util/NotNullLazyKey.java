// Stand-in for the host's lazy keys: the value is computed on first read and kept in the holder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public final class NotNullLazyKey<T, H extends UserDataHolder> extends Key<T> {
  private final Function<? super H, ? extends T> function;

  private NotNullLazyKey(@NotNull String name, @NotNull Function<? super H, ? extends T> function) {
    super(name);
    this.function = function;
  }

  public static <T, H extends UserDataHolder> @NotNull NotNullLazyKey<T, H> createLazyKey(@NotNull String name, @NotNull Function<? super H, ? extends T> function) {
    return new NotNullLazyKey<>(name, function);
  }

  public @NotNull T getValue(@NotNull H holder) {
    synchronized (holder) {
      T value = holder.getUserData(this);
      if (value == null) {
        value = function.apply(holder);
        holder.putUserData(this, value);
      }
      return value;
    }
  }
}
