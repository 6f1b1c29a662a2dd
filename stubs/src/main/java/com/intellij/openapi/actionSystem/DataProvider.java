// Stand-in for the host's provider of data by id, implemented by components.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DataProvider {
  @Nullable Object getData(@NotNull String dataId);
}
