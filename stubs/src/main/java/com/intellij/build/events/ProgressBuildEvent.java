// Stand-in for the host's event of a build's progress.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;

public interface ProgressBuildEvent extends BuildEvent {
  long getTotal();

  long getProgress();

  @NotNull String getUnit();
}
