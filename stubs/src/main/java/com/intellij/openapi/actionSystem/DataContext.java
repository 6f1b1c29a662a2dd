// Stand-in for the host's data context: what the place an action runs from offers it.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DataContext {
  DataContext EMPTY_CONTEXT = dataId -> null;

  @Nullable Object getData(@NotNull String dataId);

  default <T> @Nullable T getData(@NotNull DataKey<T> key) { return key.getData(this); }
}
