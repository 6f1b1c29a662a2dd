// Stand-in for the host's content of a tool window: a component under a tab name.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
  @NotNull JComponent getComponent();

  void setComponent(@NotNull JComponent component);

  @Nullable String getDisplayName();

  void setDisplayName(@Nullable String displayName);

  default @Nullable String getTabName() { return getDisplayName(); }

  boolean isCloseable();

  void setCloseable(boolean closeable);

  void setPreferredFocusableComponent(@Nullable JComponent component);

  void setDisposer(@NotNull Disposable disposer);
}
