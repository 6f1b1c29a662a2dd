// Stand-in for the host's tool window manager that activates tool windows: activating shows the window.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManagerImpl extends ToolWindowManager {
  public void activateToolWindow(@NotNull String id, @Nullable Runnable runnable, boolean autoFocusContents) {
    ToolWindow toolWindow = getToolWindow(id);
    if (toolWindow != null) toolWindow.show(runnable);
  }
}
