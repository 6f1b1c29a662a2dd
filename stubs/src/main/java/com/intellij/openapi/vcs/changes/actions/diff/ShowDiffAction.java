// Stand-in for the host's diff of changes. The stand-in host has no diff viewer: it logs the files whose diff is asked.
package com.intellij.openapi.vcs.changes.actions.diff;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import org.jetbrains.annotations.NotNull;

public final class ShowDiffAction {
  private ShowDiffAction() {}

  public static void showDiffForChange(@NotNull Project project, @NotNull Iterable<? extends Change> changes) {
    for (Change change : changes) {
      Logger.getInstance(ShowDiffAction.class).info("diff of " + change.getVirtualFile().getPath() + " in " + project.getName());
    }
  }
}
