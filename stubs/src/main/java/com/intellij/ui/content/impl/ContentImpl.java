// Stand-in for the host's tool window content.
package com.intellij.ui.content.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContentImpl extends UserDataHolderBase implements Content {
  private JComponent component;
  private String displayName;
  private boolean closeable = true;
  private JComponent preferredFocusable;
  private Disposable disposer;

  public ContentImpl(@Nullable JComponent component, @Nullable String displayName) {
    this.component = component == null ? new JPanel() : component;
    this.displayName = displayName;
  }

  @Override public @NotNull JComponent getComponent() { return component; }

  @Override public void setComponent(@NotNull JComponent component) { this.component = component; }

  @Override public @Nullable String getDisplayName() { return displayName; }

  @Override public void setDisplayName(@Nullable String displayName) { this.displayName = displayName; }

  @Override public boolean isCloseable() { return closeable; }

  @Override public void setCloseable(boolean closeable) { this.closeable = closeable; }

  /**
   * The component is only stored here and never read, while the platform moves focus to it when
   * the content is selected.
   */
  @Override public void setPreferredFocusableComponent(@Nullable JComponent component) { preferredFocusable = component; }

  @Override public void setDisposer(@NotNull Disposable disposer) { this.disposer = disposer; }

  @Override public void dispose() {
    if (disposer != null) Disposer.dispose(disposer);
  }

  @Override public String toString() { return "Content(" + displayName + ")"; }
}
