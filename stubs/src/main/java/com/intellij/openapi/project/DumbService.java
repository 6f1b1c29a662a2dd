// Stand-in for the host's dumb mode (indexes being built). The stand-in host builds no indexes, so a project is
// always smart and what waits for smart mode runs at once.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public class DumbService {
  private final Project project;

  public DumbService(@NotNull Project project) { this.project = project; }

  public static @NotNull DumbService getInstance(@NotNull Project project) { return project.getService(DumbService.class); }

  public boolean isDumb() { return false; }

  public void runWhenSmart(@NotNull Runnable runnable) { runnable.run(); }
}
