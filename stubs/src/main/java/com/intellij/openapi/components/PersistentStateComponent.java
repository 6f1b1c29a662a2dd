// Stand-in for the host's service whose state the project or application store keeps (with @State).
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
  @Nullable T getState();

  void loadState(@NotNull T state);

  default void noStateLoaded() {}
}
