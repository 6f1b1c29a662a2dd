// Stand-in for the host's listener of a project's tool windows.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface ToolWindowManagerListener {
  Topic<ToolWindowManagerListener> TOPIC = Topic.create("tool window events", ToolWindowManagerListener.class);

  default void toolWindowShown(@NotNull ToolWindow toolWindow) {}
}
