// Stand-in for the host's code style settings of a project: a change count that grows each time the settings are
// said to have changed, so that what depends on them can tell.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicLong;

public class CodeStyleSettingsManager {
  private final AtomicLong myModificationCount = new AtomicLong();

  public static @NotNull CodeStyleSettingsManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(CodeStyleSettingsManager.class);
  }

  public void fireCodeStyleSettingsChanged() { myModificationCount.incrementAndGet(); }

  public long getModificationCount() { return myModificationCount.get(); }
}
