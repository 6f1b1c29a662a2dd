// Stand-in for the host's watcher of a tool window's contents: the window is available while it holds contents.
package com.intellij.ide.impl;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import org.jetbrains.annotations.NotNull;

public final class ContentManagerWatcher {
  private ContentManagerWatcher() {}

  public static void watchContentManager(@NotNull ToolWindow toolWindow, @NotNull ContentManager contentManager) {
    toolWindow.setAvailable(contentManager.getContentCount() > 0);
    contentManager.addContentManagerListener(new ContentManagerListener() {
      @Override public void contentAdded(@NotNull Content content) { toolWindow.setAvailable(true); }

      @Override public void contentRemoved(@NotNull Content content) {
        if (contentManager.getContentCount() == 0) toolWindow.setAvailable(false);
      }
    });
  }
}
