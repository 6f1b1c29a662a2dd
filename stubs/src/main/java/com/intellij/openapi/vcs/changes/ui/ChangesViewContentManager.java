// Stand-in for the host's contents of the version-control tool window of a project. The stand-in host opens no such
// tool window, so it holds no contents.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangesViewContentManager {
  private final List<Content> contents = new CopyOnWriteArrayList<>();

  public static @NotNull ChangesViewContentManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(ChangesViewContentManager.class);
  }

  /** The content whose tab is named [tabName]. */
  public @Nullable Content findContent(@NotNull String tabName) {
    return contents.stream().filter(it -> tabName.equals(it.getTabName())).findFirst().orElse(null);
  }
}
