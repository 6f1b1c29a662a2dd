// Stand-in for the host's tool window manager of a project: the tool windows opened, by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {
  private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

  public static @NotNull ToolWindowManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(ToolWindowManager.class);
  }

  public String @NotNull [] getToolWindowIds() { return toolWindows.keySet().toArray(new String[0]); }

  public @Nullable ToolWindow getToolWindow(@Nullable String id) { return id == null ? null : toolWindows.get(id); }

  /** Called by the host stand-in when it opens a tool window. */
  public void register(@NotNull ToolWindow toolWindow) { toolWindows.put(toolWindow.getId(), toolWindow); }
}
