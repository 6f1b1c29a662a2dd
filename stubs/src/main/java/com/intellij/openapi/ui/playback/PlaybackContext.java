// Stand-in for the host's context of a running test script: the project the script runs in.
package com.intellij.openapi.ui.playback;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class PlaybackContext {
  private final Project project;

  public PlaybackContext(@NotNull Project project) { this.project = project; }

  public @NotNull Project getProject() { return project; }
}
