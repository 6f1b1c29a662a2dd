// Stand-in for the host's tool window: a side panel of contents, shown by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ToolWindow {
  @NotNull String getId();

  @NotNull Project getProject();

  @NotNull ContentManager getContentManager();

  @NotNull JComponent getComponent();

  default @Nullable ContentManager getContentManagerIfCreated() { return getContentManager(); }

  @Nullable String getTitle();

  void setTitle(@Nullable String title);

  @NotNull String getStripeTitle();

  void setStripeTitle(@NotNull String title);

  @Nullable Icon getIcon();

  void setIcon(@NotNull Icon icon);

  boolean isAvailable();

  void setAvailable(boolean available);

  boolean isVisible();

  void show(@Nullable Runnable runnable);

  default void show() { show(null); }

  void hide(@Nullable Runnable runnable);

  default void hide() { hide(null); }

  default void activate(@Nullable Runnable runnable) { show(runnable); }
}
