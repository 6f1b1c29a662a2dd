// Stand-in for the host's tool window: its contents in a real Swing panel.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ToolWindowImpl implements ToolWindow {
  private final String id;
  private final Project project;
  private final ContentManagerImpl contentManager;
  private String title;
  private String stripeTitle;
  private Icon icon;
  private boolean available = true;
  private boolean visible;

  public ToolWindowImpl(@NotNull String id, @NotNull Project project) {
    this.id = id;
    this.project = project;
    this.stripeTitle = id;
    this.contentManager = new ContentManagerImpl(project);
  }

  @Override public @NotNull String getId() { return id; }

  @Override public @NotNull Project getProject() { return project; }

  @Override public @NotNull ContentManager getContentManager() { return contentManager; }

  @Override public @NotNull JComponent getComponent() { return contentManager.getComponent(); }

  @Override public @Nullable String getTitle() { return title; }

  @Override public void setTitle(@Nullable String title) { this.title = title; }

  @Override public @NotNull String getStripeTitle() { return stripeTitle; }

  @Override public void setStripeTitle(@NotNull String title) { this.stripeTitle = title; }

  @Override public @Nullable Icon getIcon() { return icon; }

  @Override public void setIcon(@NotNull Icon icon) { this.icon = icon; }

  @Override public boolean isAvailable() { return available; }

  @Override public void setAvailable(boolean available) { this.available = available; }

  @Override public boolean isVisible() { return visible; }

  @Override public void show(@Nullable Runnable runnable) {
    visible = true;
    project.getMessageBus().syncPublisher(com.intellij.openapi.wm.ex.ToolWindowManagerListener.TOPIC).toolWindowShown(this);
    if (runnable != null) runnable.run();
  }

  @Override public void hide(@Nullable Runnable runnable) {
    visible = false;
    if (runnable != null) runnable.run();
  }
}
