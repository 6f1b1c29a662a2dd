// Stand-in for the host's data context that wraps another and can hold values of its own.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataContextWrapper extends UserDataHolderBase implements DataContext {
  private final DataContext delegate;

  public DataContextWrapper(@NotNull DataContext delegate) { this.delegate = delegate; }

  @Override
  public @Nullable Object getData(@NotNull String dataId) { return delegate.getData(dataId); }
}
